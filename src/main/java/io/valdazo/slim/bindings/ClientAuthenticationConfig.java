/*
 * A sealed choice of client authentication: basic, static JWT, JWT, or none. Each of the first
 * three wraps its configuration record.
 */
package io.valdazo.slim.bindings;

public sealed interface ClientAuthenticationConfig {
    record Basic(BasicAuth config) implements ClientAuthenticationConfig {
    }

    record StaticJwt(StaticJwtAuth config) implements ClientAuthenticationConfig {
    }

    record Jwt(ClientJwtAuth config) implements ClientAuthenticationConfig {
    }

    record None() implements ClientAuthenticationConfig {
    }
}
