/*
 * Connects Rust futures and Java futures in both directions. uniffiRustCallAsync polls a Rust
 * future through native continuation callbacks, then on a shared daemon executor completes it,
 * lifts the result or error into a CompletableFuture and frees it.
 * uniffiTraitInterfaceCallAsyncWithError goes the other way: it registers a Java CompletableFuture
 * under a handle and reports its outcome to Rust as a call status. Only numeric handles cross the
 * boundary, and the two handle maps turn them back into Java objects until the matching callback
 * removes them.
 */
package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

// Async support
class UniffiAsyncHelpers {
    /**
     * A poll result of 0 means the Rust future has finished; any other byte, such as 1 below,
     * makes uniffiPollUntilReady poll again.
     */
    static final byte UNIFFI_RUST_FUTURE_POLL_READY = (byte) 0;
    static final byte UNIFFI_RUST_FUTURE_POLL_MAYBE_READY = (byte) 1;
    /**
     * Continuation handles name the future that the callback completes with the poll byte; foreign
     * future handles keep a Java job reachable until Rust frees it.
     */
    static final UniffiHandleMap<CompletableFuture<Byte>> uniffiContinuationHandleMap = new UniffiHandleMap<>();
    static final UniffiHandleMap<CompletableFuture<?>> uniffiForeignFutureHandleMap = new UniffiHandleMap<>();

    // The continuations come from native threads; the work that follows them (polling
    // again, completing, lifting, the caller's own stages) runs here instead.
    private static final Executor UNIFFI_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "uniffi-async");
        // Daemon threads keep this pool from holding the JVM open after the other threads end.
        thread.setDaemon(true);
        return thread;
    });

    // FFI type for Rust future continuations. The enum constant keeps the JNA callback
    // strongly reachable for as long as the native side may call it.
    enum UniffiRustFutureContinuationCallbackImpl implements UniffiRustFutureContinuationCallback {
        INSTANCE;

        @Override
        public void callback(long data, byte pollResult) {
            // remove rather than get consumes the handle, so a second callback with the same data
            // throws instead of completing a stale future.
            uniffiContinuationHandleMap.remove(data).complete(pollResult);
        }
    }

    @FunctionalInterface
    interface PollingFunction {
        void apply(long rustFuture, UniffiRustFutureContinuationCallback callback, long continuationHandle);
    }

    static <T, F, E extends Exception> CompletableFuture<T> uniffiRustCallAsync(
        long rustFuture,
        PollingFunction pollFunc,
        BiFunction<Long, UniffiRustCallStatus, F> completeFunc,
        Consumer<Long> freeFunc,
        Function<F, T> liftFunc,
        UniffiRustCallStatusErrorHandler<E> errorHandler
    ) {
        CompletableFuture<T> future = new CompletableFuture<>();
        // The follow-up runs on UNIFFI_EXECUTOR, so completeFunc, liftFunc and freeFunc run on a
        // pool thread, not on the native thread that delivered the last continuation.
        uniffiPollUntilReady(rustFuture, pollFunc).whenCompleteAsync((ready, pollError) -> {
            try {
                if (pollError != null) {
                    future.completeExceptionally(unwrap(pollError));
                    return;
                }
                // completeFunc writes into status; the error handler turns an error status into E,
                // and the catch below puts it into the returned future.
                F result = UniffiHelpers.uniffiRustCallWithError(errorHandler, status -> {
                    return completeFunc.apply(rustFuture, status);
                });
                future.complete(liftFunc.apply(result));
            } catch (Throwable e) {
                future.completeExceptionally(e);
            } finally {
                // The Rust future is freed on every path, including a failed poll or a throwing
                // lift, and only after completeFunc has run.
                freeFunc.accept(rustFuture);
            }
        }, UNIFFI_EXECUTOR);
        return future;
    }

    // overload specifically for Void cases
    static <E extends Exception> CompletableFuture<Void> uniffiRustCallAsync(
        long rustFuture,
        PollingFunction pollFunc,
        BiConsumer<Long, UniffiRustCallStatus> completeFunc,
        Consumer<Long> freeFunc,
        Runnable liftFunc,
        UniffiRustCallStatusErrorHandler<E> errorHandler
    ) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        uniffiPollUntilReady(rustFuture, pollFunc).whenCompleteAsync((ready, pollError) -> {
            try {
                if (pollError != null) {
                    future.completeExceptionally(unwrap(pollError));
                    return;
                }
                UniffiHelpers.uniffiRustCallWithError(errorHandler, status -> {
                    completeFunc.accept(rustFuture, status);
                });
                liftFunc.run();
                future.complete(null);
            } catch (Throwable e) {
                future.completeExceptionally(e);
            } finally {
                freeFunc.accept(rustFuture);
            }
        }, UNIFFI_EXECUTOR);
        return future;
    }

    // Polls the Rust future until it says it is ready; no thread waits meanwhile
    private static CompletableFuture<Void> uniffiPollUntilReady(long rustFuture, PollingFunction pollFunc) {
        CompletableFuture<Byte> pollResult = new CompletableFuture<>();
        long handle = uniffiContinuationHandleMap.insert(pollResult);
        try {
            pollFunc.apply(rustFuture, UniffiRustFutureContinuationCallbackImpl.INSTANCE, handle);
        } catch (Throwable e) {
            // If the callback already fired during pollFunc, it has removed the handle itself, and
            // a second remove would throw.
            if (!pollResult.isDone()) {
                uniffiContinuationHandleMap.remove(handle);
            }
            return CompletableFuture.failedFuture(e);
        }
        // Each non-ready result starts a new poll with a fresh handle; chaining through
        // thenComposeAsync keeps repeated polls from nesting on one stack.
        return pollResult.thenComposeAsync(code -> code == UNIFFI_RUST_FUTURE_POLL_READY
            ? CompletableFuture.<Void>completedFuture(null)
            : uniffiPollUntilReady(rustFuture, pollFunc), UNIFFI_EXECUTOR);
    }

    private static Throwable unwrap(Throwable e) {
        // For example, a CompletionException wrapping a SendException yields the SendException, so
        // callers see the error itself rather than the wrapper.
        if ((e instanceof CompletionException || e instanceof ExecutionException) && e.getCause() != null) {
            return e.getCause();
        }
        return e;
    }

    // Runs a foreign (Java) async trait method for Rust: the returned UniffiForeignFuture
    // carries a handle and the callback with which Rust drops the call; the result goes
    // to handleSuccess or, as a call status, to handleError.
    static <T, E extends Throwable> UniffiForeignFuture uniffiTraitInterfaceCallAsyncWithError(
        Supplier<CompletableFuture<T>> makeCall,
        Consumer<T> handleSuccess,
        Consumer<UniffiRustCallStatus.ByValue> handleError,
        Function<E, RustBuffer.ByValue> lowerError,
        Class<E> errorClazz
    ) {
        CompletableFuture<T> job;
        try {
            job = makeCall.get();
            // A null or throwing makeCall becomes a failed future, so Rust still gets a handle and
            // later an error status.
            if (job == null) {
                job = CompletableFuture.failedFuture(new NullPointerException("the callback returned no CompletableFuture"));
            }
        } catch (Throwable e) {
            job = CompletableFuture.failedFuture(e);
        }
        long handle = uniffiForeignFutureHandleMap.insert(job);
        job.whenComplete((returnValue, exception) -> {
            Throwable error = exception;
            if (error == null) {
                try {
                    handleSuccess.accept(returnValue);
                    return;
                } catch (Throwable e) {
                    // A failure inside handleSuccess is reported like a failure of the call
                    // itself.
                    error = e;
                }
            }
            Throwable cause = unwrap(error);
            // A cause of the declared errorClazz is lowered as CALL_ERROR; anything else,
            // cancellation included, is sent as UNEXPECTED_ERROR with its toString() text.
            if (errorClazz.isInstance(cause)) {
                handleError.accept(UniffiRustCallStatus.create(
                    UniffiRustCallStatus.UNIFFI_CALL_ERROR,
                    lowerError.apply(errorClazz.cast(cause))
                ));
            } else {
                handleError.accept(UniffiRustCallStatus.create(
                    UniffiRustCallStatus.UNIFFI_CALL_UNEXPECTED_ERROR,
                    FfiConverterString.INSTANCE.lower(cause.toString())
                ));
            }
        });
        return new UniffiForeignFuture(handle, UniffiForeignFutureFreeImpl.INSTANCE);
    }

    // Called by Rust once it no longer needs the foreign future; a call still running is cancelled
    enum UniffiForeignFutureFreeImpl implements UniffiForeignFutureFree {
        INSTANCE;

        @Override
        public void callback(long handle) {
            CompletableFuture<?> job = uniffiForeignFutureHandleMap.remove(handle);
            // Cancelling an unfinished job completes it with CancellationException, which the
            // whenComplete stage above then reports through handleError.
            if (!job.isDone()) {
                job.cancel(true);
            }
        }
    }
}
