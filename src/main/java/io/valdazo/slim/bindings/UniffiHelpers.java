package io.valdazo.slim.bindings;

import java.util.function.Consumer;

// A handful of classes and functions to support the generated data structures.
class UniffiHelpers {
    /**
     * A call into Rust that returns a value. It is also a Consumer, so that javac picks
     * the value-returning overloads below for a lambda whose body is a single expression,
     * while a block that returns nothing still goes to the void overloads.
     */
    @FunctionalInterface
    interface RustCall<U> extends Consumer<UniffiRustCallStatus> {
        U apply(UniffiRustCallStatus status);

        @Override
        default void accept(UniffiRustCallStatus status) {
            apply(status);
        }
    }

    // Call a rust function that returns a Result<>.  Pass in the Error class companion that corresponds to the Err
    static <U, E extends Exception> U uniffiRustCallWithError(UniffiRustCallStatusErrorHandler<E> errorHandler, RustCall<U> callback) throws E {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        U returnValue = callback.apply(status);
        uniffiCheckCallStatus(errorHandler, status);
        return returnValue;
    }

    // Overload to call a rust function that returns a Result<()>, because void is outside Java's type system.  Pass in the Error class companion that corresponds to the Err
    static <E extends Exception> void uniffiRustCallWithError(UniffiRustCallStatusErrorHandler<E> errorHandler, Consumer<UniffiRustCallStatus> callback) throws E {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        callback.accept(status);
        uniffiCheckCallStatus(errorHandler, status);
    }

    // Check UniffiRustCallStatus and throw an error if the call wasn't successful
    static <E extends Exception> void uniffiCheckCallStatus(UniffiRustCallStatusErrorHandler<E> errorHandler, UniffiRustCallStatus status) throws E {
        if (status.isSuccess()) {
            return;
        } else if (status.isError()) {
            throw errorHandler.lift(status.error_buf);
        } else if (status.isPanic()) {
            // when the rust code sees a panic, it tries to construct a rustbuffer
            // with the message.  but if that code panics, then it just sends back
            // an empty buffer.
            if (status.error_buf != null && status.error_buf.len > 0) {
                throw new InternalException(FfiConverterString.INSTANCE.lift(status.error_buf));
            } else {
                RustBuffer.free(status.error_buf);
                throw new InternalException("Rust panic");
            }
        } else {
            throw new InternalException("Unknown rust call status: " + status.code);
        }
    }

    // Call a rust function that returns a plain value
    static <U> U uniffiRustCall(RustCall<U> callback) {
        return uniffiRustCallWithError(new UniffiNullRustCallStatusErrorHandler(), callback);
    }

    // Call a rust function that returns nothing
    static void uniffiRustCall(Consumer<UniffiRustCallStatus> callback) {
        uniffiRustCallWithError(new UniffiNullRustCallStatusErrorHandler(), callback);
    }
}
