package io.valdazo.slim.bindings;

/**
 * Identity provider configuration: how an app proves its identity to others.
 */
public sealed interface IdentityProviderConfig {
    record SharedSecret(String id, String data) implements IdentityProviderConfig {
    }

    record StaticJwt(StaticJwtAuth config) implements IdentityProviderConfig {
    }

    record Jwt(ClientJwtAuth config) implements IdentityProviderConfig {
    }

    record Spire(SpireConfig config) implements IdentityProviderConfig {
    }

    record None() implements IdentityProviderConfig {
    }
}
