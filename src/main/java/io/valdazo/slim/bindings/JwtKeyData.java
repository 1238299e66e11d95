package io.valdazo.slim.bindings;

/**
 * Source of a JWT key: the key itself, or the path of a file holding it.
 */
public sealed interface JwtKeyData {
    /**
     * Data carries the key content inline; File only names where to read it.
     */
    record Data(String value) implements JwtKeyData {
    }

    record File(String path) implements JwtKeyData {
    }
}
