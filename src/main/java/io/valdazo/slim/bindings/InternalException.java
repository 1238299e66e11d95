package io.valdazo.slim.bindings;

/**
 * An unexpected error from the Rust side of the bindings (a panic, or a call status
 * that the bindings do not know).
 */
public class InternalException extends RuntimeException {
    public InternalException(String message) {
        super(message);
    }
}
