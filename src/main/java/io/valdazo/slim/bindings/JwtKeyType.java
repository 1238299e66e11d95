package io.valdazo.slim.bindings;

/**
 * JWT key: one to sign tokens with, one to verify them with, or resolved automatically.
 */
public sealed interface JwtKeyType {
    record Encoding(JwtKeyConfig key) implements JwtKeyType {
    }

    record Decoding(JwtKeyConfig key) implements JwtKeyType {
    }

    /**
     * Autoresolve carries no JwtKeyConfig, unlike Encoding and Decoding.
     */
    record Autoresolve() implements JwtKeyType {
    }
}
