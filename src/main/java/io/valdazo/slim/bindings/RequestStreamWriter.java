package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Writer for the request messages of a client-streaming RPC
 */
public class RequestStreamWriter implements AutoCloseable {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public RequestStreamWriter(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public RequestStreamWriter(NoPointer noPointer) {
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
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_requeststreamwriter(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("RequestStreamWriter object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("RequestStreamWriter call counter would overflow");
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
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_requeststreamwriter(pointer, _uniffiStatus);
        });
    }

    /**
     * Finish the request stream and wait for the response
     */
    public byte[] finalizeStream() throws RpcException {
        try {
            return FfiConverterByteArray.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_stream(
                                it, _uniffiStatus);
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                })
            );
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
     * Finish the request stream and wait for the response (async)
     */
    public CompletableFuture<byte[]> finalizeStreamAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_stream_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_rust_buffer,
            // lift function
            (it) -> {
                return FfiConverterByteArray.INSTANCE.lift(it);
            },
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Finish the request stream and get the response (async)
     */
    public CompletableFuture<byte[]> finalizeAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_rust_buffer,
            // lift function
            (it) -> {
                return FfiConverterByteArray.INSTANCE.lift(it);
            },
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Send a request message on the stream
     */
    public void send(byte[] message) throws RpcException {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststreamwriter_send(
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
     * Send a request message on the stream (async)
     */
    public CompletableFuture<Void> sendAsync(byte[] message) {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststreamwriter_send_async(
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
    
}
