/*
 * Turns an error RustBuffer, passed by value, into an exception of type E through lift.
 */
package io.valdazo.slim.bindings;

public interface UniffiRustCallStatusErrorHandler<E extends Exception> {
    E lift(RustBuffer.ByValue errorBuf);
}
