package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Callback interface for handling unary-to-stream RPC calls
 */
public class UnaryStreamHandlerImpl implements AutoCloseable, UnaryStreamHandler {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;

    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Starts at 1 for the reference the object holds on itself. close releases it, and each
     * in-flight callWithPointer adds one, so the Rust object is freed when the count reaches zero.
     */
    private AtomicLong callCounter = new AtomicLong(1);

    public UnaryStreamHandlerImpl(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public UnaryStreamHandlerImpl(NoPointer noPointer) {
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    @Override
    public synchronized void close() {
        // Only the first close gives up that reference. Later calls do nothing, so the count is
        // never decremented twice.
        if (wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter, to keep the object alive.
        // This needs a loop, in case the counter is modified by another thread.
        while (true) {
            long c = this.callCounter.get();
            // Zero means the free has already run, so the pointer must not be used again.
            if (c == 0L) {
                throw new IllegalStateException("UnaryStreamHandlerImpl object has already been destroyed");
            }
            // Refuses the call rather than letting the increment wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw new IllegalStateException("UnaryStreamHandlerImpl call counter would overflow");
            }
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break;
            }
        }

        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The Rust method receives a clone of the handle, not the stored pointer.
            return block.apply(this.uniffiClonePointer());
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    public void callWithPointer(Consumer<Pointer> block) {
        this.callWithPointer(obj -> {
            block.accept(obj);
            return (Void) null;
        });
    }

    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;

        public UniffiCleanAction(Pointer p) {
            this.pointer = p;
        }

        @Override
        public void run() {
            // Objects built with NoPointer have no Rust side, so there is nothing to free.
            if (pointer != null) {
                UniffiHelpers.uniffiRustCall(_status -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_unarystreamhandler(pointer, _status);
                    return null;
                });
            }
        }
    }

    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall(_status -> {
            if (pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_unarystreamhandler(pointer, _status);
        });
    }



            /**
             * Handle unary-to-stream request
             * 
             * Receives a single request and streams response messages via the sink.
             */
            @Override
            public CompletableFuture<Void> handle(byte[] request, Context context, ResponseSink sink) {
                // The counter only guards creating the Rust future. It is released as soon as
                // callWithPointer returns, before the returned CompletableFuture completes.
                return UniffiAsyncHelpers.uniffiRustCallAsync(
                    callWithPointer((Pointer thisPtr) ->
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_unarystreamhandler_handle(
                            thisPtr,
                            FfiConverterByteArray.INSTANCE.lower(request),
                            FfiConverterTypeContext.INSTANCE.lower(context),
                            FfiConverterTypeResponseSink.INSTANCE.lower(sink)
                        )
                    ),
                    (future, callback, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
                    (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
                    (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
                    // lift function
                    () -> {},
                    
                    // Error FFI converter
                    
             new RpcExceptionErrorHandler()
                
                );
            }
        

}
