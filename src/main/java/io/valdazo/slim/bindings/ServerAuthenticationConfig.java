/*
 * Models a server's authentication setting as a sealed set of three record variants, so switches
 * over it can be exhaustive.
 */
package io.valdazo.slim.bindings;

/**
 * Authentication configuration of a server.
 */
public sealed interface ServerAuthenticationConfig {
    record Basic(BasicAuth config) implements ServerAuthenticationConfig {
    }

    record Jwt(JwtAuth config) implements ServerAuthenticationConfig {
    }

    /**
     * Has no components, so any two None instances are equal.
     */
    record None() implements ServerAuthenticationConfig {
    }
}
