/*
 * Wraps a native stream-to-unary handler so Java can call its async handle method and get the
 * response bytes through the FFI library. callWithPointer adds one to callCounter per running
 * call, and close removes the reference the object starts with; whichever release reaches zero
 * runs the clean action that frees the native handler. The native side gets a cloned pointer on
 * each call, never the stored one.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stream-to-unary RPC handler interface
 *
 * Handlers implement this trait to process unary responses.
 * The handle method must be async. Messages received on the stream are
 * borrowed and do not need to be closed by the caller.
 */
public class StreamUnaryHandlerImpl implements AutoCloseable, StreamUnaryHandler {
    /**
     * Null after the NoPointer constructor; any call then fails with NullPointerException inside
     * uniffiClonePointer, and the clean action skips the free.
     */
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
  
    /**
     * Guards close so only its first invocation drops the owner's reference.
     */
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Holds one reference for the owner plus one per running call; at zero the handler is freed
     * and new calls throw IllegalStateException.
     */
    private AtomicLong callCounter = new AtomicLong(1);

    public StreamUnaryHandlerImpl(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public StreamUnaryHandlerImpl(NoPointer noPointer) {
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    @Override
    public synchronized void close() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // The count reaches zero here only when no call is running; otherwise the last
            // finishing call runs the cleanup.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;

        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            if (this.pointer != null) {
                UniffiHelpers.uniffiRustCall((status) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_streamunaryhandler(this.pointer, status);
                        return null;
                });
            }
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        do {
            var c = callCounter.get();
            if (c == 0L) {
                throw new IllegalStateException("StreamUnaryHandlerImpl object has already been destroyed");
            }
            // Refuses the call rather than let the increment wrap the count.
            if (c == Long.MAX_VALUE) {
                throw new IllegalStateException("StreamUnaryHandlerImpl call counter would overflow");
            }
            // If another thread changed the count meanwhile, the loop rereads it and tries again.
            if (callCounter.compareAndSet(c, c + 1L)) {
                break;
            }
        } while(true);

        try {
            return block.apply(this.uniffiClonePointer());
        } finally {
            // Releases this call's reference even when the block throws, keeping the count
            // balanced.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    public void callWithPointer(Consumer<Pointer> block) {
        this.callWithPointer(ptr -> {
            block.accept(ptr);
            return (Void) null;
        });
    }

    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall((status) -> {
            if (this.pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_streamunaryhandler(this.pointer, status);
        });
    }
      
  
  @Override
  public CompletableFuture<byte[]> handle(RequestStream stream, Context context){
    // The reference is held only while the native future is being created, not until it resolves.
    // The rust_buffer poll, complete and free functions drive that future; the lift turns the
    // result buffer into byte[], and failures are raised through RpcExceptionErrorHandler.
    return 
            UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer((Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_streamunaryhandler_handle(
                        thisPtr,
                        FfiConverterTypeRequestStream.INSTANCE.lower(stream),FfiConverterTypeContext.INSTANCE.lower(context)
                    )
                ),
                (future, callback, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_rust_buffer(future, callback, continuation),
                (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_rust_buffer(future, continuation),
                (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_rust_buffer(future),
                // lift function
                (it) -> FfiConverterByteArray.INSTANCE.lift(it),
                
                // Error FFI converter
                new RpcExceptionErrorHandler()
    );
  }

}
