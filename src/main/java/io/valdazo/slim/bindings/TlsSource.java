package io.valdazo.slim.bindings;

/**
 * TLS certificate and key source configuration
 */
public sealed interface TlsSource permits TlsSource.Pem, TlsSource.File, TlsSource.Spire, TlsSource.None {

    /**
     * Certificate and key as PEM-encoded strings
     */
    public record Pem(String cert, String key) implements TlsSource {
    }
    /**
     * Certificate and key from file paths
     */
    public record File(String cert, String key) implements TlsSource {
    }
    /**
     * SPIRE-managed certificates
     */
    public record Spire(SpireConfig config) implements TlsSource {
    }
    /**
     * No TLS configuration
     */
    public record None() implements TlsSource {
    }

}
