/*
 * A sealed choice of certificate-authority source: a file path, inline PEM data, a Spire
 * configuration, or none.
 */
package io.valdazo.slim.bindings;

public sealed interface CaSource {
    record File(String path) implements CaSource {
    }

    record Pem(String data) implements CaSource {
    }

    record Spire(SpireConfig config) implements CaSource {
    }

    record None() implements CaSource {
    }
}
