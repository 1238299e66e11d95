package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stream of request messages received by a streaming RPC handler
 */
public class RequestStream implements AutoCloseable {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public RequestStream(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public RequestStream(NoPointer noPointer) {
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
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_requeststream(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("RequestStream object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("RequestStream call counter would overflow");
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
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_requeststream(pointer, _uniffiStatus);
        });
    }

    /**
     * Receive the next message of the stream
     *
     * Returns the next message, an error, or the end of the stream.
     */
    public StreamMessage next() throws RpcException {
        try {
            return FfiConverterTypeStreamMessage.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststream_next(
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
     * Receive the next message of the stream (async)
     *
     * Returns the next message, an error, or the end of the stream.
     */
    public CompletableFuture<StreamMessage> nextAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_requeststream_next_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_rust_buffer,
            // lift function
            (it) -> {
                return FfiConverterTypeStreamMessage.INSTANCE.lift(it);
            },
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
}
