package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Handle for tracking async operation completion.
 * 
 * Can be awaited to get the result.
 */
public class CompletionHandle implements AutoCloseable, CompletionHandleInterface {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;

    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Starts at 1 for the handle's own reference. Each in-flight callWithPointer adds one, and
     * close removes the initial one; the native free runs only when it reaches 0.
     */
    private AtomicLong callCounter = new AtomicLong(1L);

    public CompletionHandle(Pointer pointer) {
        this.pointer = pointer;
        // The clean action is a static class holding only the pointer, so the registration does
        // not keep this handle reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object.
     * @param noPointer Placeholder value so we can have a constructor separate from the default empty one.
     *
     * Any object instantiated with this constructor cannot be used for calling methods.
     */
    public CompletionHandle(NoPointer noPointer) {
        this.pointer = null;
        // The pointer is null, so the registered clean action frees nothing, and any call fails in
        // uniffiClonePointer.
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * Releases this handle's reference on the backing call counter.
     * 
     * The counter tracks active calls; the underlying free function runs only once the counter reaches zero,
     * so it is delayed until all ongoing calls have completed.
     * 
     * This function is thread safe and only has an effect the first time it is called; successive calls from any
     * thread are no-ops.
     */
    @Override
    public synchronized void close() {
        // Only the first close drops the handle's own count. Without this guard, a second close
        // could push the counter to 0 while calls are still running.
        if (!wasDestroyed.compareAndSet(false, true)) {
            return;
        }

        // If calls are still in flight, the counter stays above 0 here. The last call's finally
        // block then runs the clean action instead.
        var c = callCounter.decrementAndGet();
        if (c == 0L) {
            cleanable.clean();
        }
    }

    /**
     * Runs the provided block (closure) with the backing pointer.
     *
     * ### Safety (of sorts)
     * This function is inherently unsafe, since it hands a raw value of a [Pointer] to the caller to handle within the
     * given block. However, it performs atomic operations on the backing call counter, and that counter cannot hit
     * zero until this call is complete, ergo it prevents the free function from running and invalidating the pointer
     * you have. An [IllegalStateException] is raised if the object has already been destroyed or the counter would
     * overflow.
     */
    public <R> R callWithPointer(Function<Pointer,R> block) {
        // This increments the call counter.
        long c;
        // Checks and increment must be one atomic step. A retry happens if another thread changed
        // the counter between get and compareAndSet. 0 means already freed, and MAX_VALUE refuses
        // overflow.
        do {
            c = callCounter.get();
            if (c == 0L) {
                throw new IllegalStateException("CompletionHandle object has already been destroyed");
            }
            if (c == Long.MAX_VALUE) {
                throw new IllegalStateException("CompletionHandle call counter would overflow");
            }
                // Now we try to increment the call counter. If the call counter has changed, we loop again and check we can
                // still do this.
            } while (!callCounter.compareAndSet(c, c + 1L));
        // Now we can run the block.
        try {
            // The block gets a native clone of the pointer, not the stored one. Example: counter
            // 1→2 during the call; a close mid-call takes it 2→1, and this finally takes it 1→0
            // and frees.
            return block.apply(uniffiClonePointer());
        } finally {
            // This decrements the call counter.
            c = callCounter.decrementAndGet();
            if (c == 0L) {
                cleanable.clean();
            }
        }
    }       
    
    /**
     * Runs the provided block (closure) with the backing pointer.
     *
     * @see callWithPointer#<R>(block Function)
    */
    public void callWithPointer(Consumer<Pointer> block) {
        // Call with pointer that returns void
        callWithPointer(p -> {
            block.accept(p);
            // Adapts the void block to the Function overload so both share the same counting.
            return (Void) null;
        });
    }

    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;

        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            // Null only for handles built with the NoPointer constructor.
            if (pointer != null) {
                UniffiHelpers.uniffiRustCall(status -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_completionhandle(pointer, status);
                    return null;
                });
            }
        }
    }    

    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall(status -> {
            // The null check runs inside uniffiRustCall, so it fails before any native call is
            // made.
            if (this.pointer == null) {
                throw new NullPointerException();
            }

            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_completionhandle(this.pointer, status);
        });
    }

    /**
     * Wait for the operation to complete (blocking)
     *
     */
    @Override
public void waitForCompletion() throws SlimException {
        try {
    callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_status) -> {
        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_completionhandle_wait(
                it, _status);
}
    );
                } catch (Exception e) {
                    // Function cannot throw checked exceptions, so SlimException is wrapped here
                    // and unwrapped in the outer catch.
                    throw new RuntimeException(e);
                }
    }
);
        } catch (RuntimeException _e) {
            // Unwrap RuntimeException caused by a wrapped checked exception, to preserve the typed exception class.
            if (SlimException.class.isInstance(_e.getCause())) {
                // Restores the typed exception that was wrapped inside the block.
                throw (SlimException) _e.getCause();
            }
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            }
            // Any other runtime exception passes through unchanged.
            throw _e;
        }
    }


    /**
     * Await the completion handle asynchronously
     *
     */
    @Override
    public CompletableFuture<Void> waitAsync() {
        // The counter is held only while the native future is created. Polling, completion and
        // freeing then go through the returned future handle.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(it -> {
    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_completionhandle_wait_async(
        it
);
        }),
            (future, callback, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
            future -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
            // lift function
            () -> {},
            // Error FFI converter
            new SlimExceptionErrorHandler()
        );
    }
    

    /**
     * Wait for the operation to complete with a timeout (blocking)
     *
     */
    @Override
public void waitFor(Duration timeout) throws SlimException {
        try {
    callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_status) -> {
        // The timeout is converted to its native form by FfiConverterDuration before the call.
        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_completionhandle_wait_for(
                it, FfiConverterDuration.INSTANCE.lower(timeout), _status);
}
    );
                } catch (Exception e) {
                    // Wrapped for the same reason as in waitForCompletion and unwrapped below.
                    throw new RuntimeException(e);
                }
    }
);
        } catch (RuntimeException _e) {
            // Unwrap RuntimeException caused by a wrapped checked exception, to preserve the typed exception class.
            if (SlimException.class.isInstance(_e.getCause())) {
                throw (SlimException) _e.getCause();
            }
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            }
            throw _e;
        }
    }


    /**
     * Await the completion handle with a timeout asynchronously
     *
     */
    @Override
    public CompletableFuture<Void> waitForAsync(Duration timeout) {
        // As in waitAsync, the counter covers only creation of the native future.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(it -> {
    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_completionhandle_wait_for_async(
        it, FfiConverterDuration.INSTANCE.lower(timeout)
);
        }),
            (future, callback, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
            future -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
            // lift function
            () -> {},
            // Error FFI converter
            new SlimExceptionErrorHandler()
        );
    }
}
