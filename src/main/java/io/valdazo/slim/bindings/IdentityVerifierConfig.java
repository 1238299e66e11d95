package io.valdazo.slim.bindings;

/**
 * Identity verifier configuration: how an app verifies the identity of others.
 */
public sealed interface IdentityVerifierConfig {
    record SharedSecret(String id, String data) implements IdentityVerifierConfig {
    }

    record Jwt(JwtAuth config) implements IdentityVerifierConfig {
    }

    record Spire(SpireConfig config) implements IdentityVerifierConfig {
    }

    record None() implements IdentityVerifierConfig {
    }
}
