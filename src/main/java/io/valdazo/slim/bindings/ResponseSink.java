package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Sink for the response messages of a server-streaming RPC handler
 */
public class ResponseSink implements AutoCloseable {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public ResponseSink(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public ResponseSink(NoPointer noPointer) {
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    @Override
    public synchronized void close() {
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0) {
            this.cleanable.clean();
        }
    }

    // Use a static inner class and a separate Action object to ensure that we don't
    // capture a reference to the enclosing instance, or it won't be garbage
    // collected.
    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;

        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            if (pointer == null) {
                return;
            }
            UniffiHelpers.uniffiRustCall(_uniffiStatus -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_responsesink(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("ResponseSink object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("ResponseSink call counter would overflow");
            }
            return current + 1;
        });

        try {
            // Now call the pointer
            return block.apply(this.uniffiClonePointer());
        } finally {
            // This decrements the call counter.
            if (callCounter.decrementAndGet() == 0) {
                cleanable.clean();
            }
        }
    }

    public void callWithPointer(Consumer<Pointer> block) {
        callWithPointer(p -> {
            block.accept(p);
            return (Void) null;
        });
    }

    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall(_uniffiStatus -> {
            if (pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_responsesink(pointer, _uniffiStatus);
        });
    }

    /**
     * Close the response stream
     *
     * Named closeStream so as not to clash with AutoCloseable.close(), which releases this object.
     */
    public void closeStream() throws RpcException {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_close(
                            it, _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (RpcException.class.isInstance(_e.getCause())) {
                throw (RpcException) _e.getCause();
            } else if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Close the response stream (async)
     */
    public CompletableFuture<Void> closeAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_close_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
            // lift function
            () -> {},
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Check whether the response stream is closed
     */
    public Boolean isClosed() {
        try {
            return FfiConverterBoolean.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_is_closed(
                                it, _uniffiStatus);
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Check whether the response stream is closed (async)
     */
    public CompletableFuture<Boolean> isClosedAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_is_closed_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_u8,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_u8,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_u8,
            // lift function
            (it) -> {
                return FfiConverterBoolean.INSTANCE.lift(it);
            },
            // Error FFI converter
            new UniffiNullRustCallStatusErrorHandler()
        );
    }
    
    /**
     * Send a response message on the stream
     */
    public void send(byte[] message) throws RpcException {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_send(
                            it, FfiConverterByteArray.INSTANCE.lower(message), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (RpcException.class.isInstance(_e.getCause())) {
                throw (RpcException) _e.getCause();
            } else if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Send a response message on the stream (async)
     */
    public CompletableFuture<Void> sendAsync(byte[] message) {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_send_async(
                    it, FfiConverterByteArray.INSTANCE.lower(message));
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
            // lift function
            () -> {},
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Send an error to the caller and end the stream
     */
    public void sendError(RpcException error) throws RpcException {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_send_error(
                            it, FfiConverterTypeRpcError.INSTANCE.lower(error), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (RpcException.class.isInstance(_e.getCause())) {
                throw (RpcException) _e.getCause();
            } else if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Send an error to the caller and end the stream (async)
     */
    public CompletableFuture<Void> sendErrorAsync(RpcException error) {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_responsesink_send_error_async(
                    it, FfiConverterTypeRpcError.INSTANCE.lower(error));
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
            // lift function
            () -> {},
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
}
