package io.valdazo.slim.bindings;

/**
 * Format of a JWT key.
 */
public enum JwtKeyFormat {
    /**
     * JWK is a single JSON Web Key; JWKS is a set of them.
     */
    PEM,
    JWK,
    JWKS;
}
