/*
 * Plain JWT signing algorithm constants; declaration order fixes each ordinal.
 */
package io.valdazo.slim.bindings;

/**
 * JWT signing algorithm.
 */
public enum JwtAlgorithm {
    HS256,
    HS384,
    HS512,
    RS256,
    RS384,
    RS512,
    ES256,
    ES384,
    PS256,
    PS384,
    PS512,
    EdDSA;
}
