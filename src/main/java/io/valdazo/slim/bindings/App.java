/*
 * Wraps a native App object held as a JNA Pointer and exposes its operations as Java methods, each
 * of which lowers its arguments through FfiConverter singletons, calls the matching UniffiLib
 * function and lifts the native result back into a Java type. Every instance method goes through
 * callWithPointer, which raises callCounter for the length of the native call so that close cannot
 * free the pointer while a call is in flight. Whichever decrement reaches zero, from close or from
 * a finishing call, runs the registered cleanable, whose action frees the native object. Blocking
 * methods report native errors through SlimExceptionErrorHandler and unwrap them from
 * RuntimeException. Each Async variant instead hands a native future handle to
 * UniffiAsyncHelpers.uniffiRustCallAsync, together with the poll, complete and free functions for
 * its result kind. Objects come from the three constructors or from the static newWithDirection
 * and newWithSecret factories.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Implements AutoCloseable, so try-with-resources gives up the reference taken at construction;
 * any method called after that throws IllegalStateException from callWithPointer.
 */
public class App implements AutoCloseable, AppInterface {

    /**
     * Native handle owned by this object; it is null only for the NoPointer fake, in which case
     * uniffiClonePointer throws NullPointerException on first use.
     */
    protected Pointer pointer;
    /**
     * Result of the cleaner registration; clean is invoked from close or from callWithPointer once
     * callCounter reaches zero.
     */
    protected UniffiCleaner.Cleanable cleanable;

    /**
     * Guards close so that the reference held since construction is given up at most once, however
     * many times close is called.
     */
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Counts the reference held since construction (the initial 1) plus every call currently
     * inside callWithPointer; zero means the native object has been or is being freed and no new
     * call may start. Example: an idle object is at 1, two concurrent calls take it to 3, both
     * finishing bring it back to 1, and close then drops it to 0 and cleans.
     */
    private AtomicLong callCounter = new AtomicLong(1);

    public App(Pointer pointer) {
        this.pointer = pointer;
        // The clean action captures only the pointer, not this, so the registered action does not
        // refer back to the App it cleans up after.
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public App(NoPointer noPointer) {
        this.pointer = null;
        // The field was just set to null, so the action gets a null pointer and its run skips the
        // native free.
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    public App(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig) throws SlimException {
        this(
            UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (UniffiRustCallStatus _status) -> {
                    // The native constructor's result is handed to App(Pointer), so cleaner
                    // registration happens only after the native call succeeded; a native error is
                    // raised as SlimException by the handler and no object is made.
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_app_new(
                        FfiConverterTypeName.INSTANCE.lower(baseName),FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig),_status);
                }));
    }

    @Override
    public synchronized void close() {
        // compareAndSet turns a repeated close into a no-op, so the initial count of 1 is
        // decremented only once.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in progress. If a call is running, the counter
                // stays above zero and that call's finally block runs the clean instead. Example:
                // during one call the counter is 2, close takes it to 1, and the call's decrement
                // to 0 frees the object.
                this.cleanable.clean();
            }
        }
    }

    /**
     * Runs block with a fresh clone of the native pointer while holding a counted reference, and
     * returns whatever block returns; throws IllegalStateException once close has brought the
     * counter to zero.
     */
    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter, to keep the object alive
        // This needs a compare-and-set retry loop in case of concurrent updates
        long c;
        do {
            c = this.callCounter.get();
            // A zero counter means close already released the last reference, so the pointer may
            // already be freed and must not be handed out.
            if (c == 0L) {
                throw new IllegalStateException("App object has already been destroyed");
            }
            // Checked before the increment so that c + 1L cannot wrap the count to a negative
            // value.
            if (c == Long.MAX_VALUE) {
                throw new IllegalStateException("App call counter would overflow");
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L));
        // Now we can safely do the method call without the pointer being freed concurrently
        try {
            // block receives the handle from uniffiClonePointer, not the field itself. An
            // exception from block or from the clone still reaches the finally below, so the
            // increment is always undone.
            return block.apply(this.uniffiClonePointer());
        } finally {
            // This decrement always matches the increment we performed above
            if (this.callCounter.decrementAndGet() == 0L) {
                // Only the thread whose decrement reaches zero runs clean; here that happens when
                // close was called while this call was running.
                this.cleanable.clean();
            }
        }
    }

    /**
     * Adapts a Consumer to the Function overload by returning null, so void operations share the
     * same counting logic.
     */
    public void callWithPointer(Consumer<Pointer> block) {
        this.callWithPointer((Pointer p) -> {
            block.accept(p);
            return (Void)null;
        });
    }

    /**
     * Static, so it holds no reference to the enclosing App; it keeps only the pointer value
     * passed at registration.
     */
    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;
        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            // Skips the native free for the fake object built with NoPointer, whose pointer is
            // null.
            if (this.pointer != null) {
                UniffiHelpers.uniffiRustCall((status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_app(this.pointer, status);
                    // The lambda must return a value for uniffiRustCall; the free itself produces
                    // nothing.
                    return null;
                });
            }
        }
    }

    /**
     * Asks the native side for a new handle to the same object on every call; callWithPointer
     * passes that handle to the method being called.
     */
    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall((status) -> {
            // Throwing inside the call lambda makes the fake object fail on first use instead of
            // passing a null pointer to native code.
            if (this.pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_app(this.pointer, status);
        });
    }

    
    /**
     * Blocking call that lowers config and destination, creates the session natively and lifts the
     * result as a SessionWithCompletion. The lambda given to callWithPointer is a Function and
     * cannot throw the checked SlimException, so the inner catch wraps any exception in
     * RuntimeException and the outer catch unwraps it again.
     */
    @Override
    public SessionWithCompletion createSession(SessionConfig config, Name destination) throws SlimException {
        try {
        
        return FfiConverterTypeSessionWithCompletion.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_create_session(
                        it,FfiConverterTypeSessionConfig.INSTANCE.lower(config),FfiConverterTypeName.INSTANCE.lower(destination),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                // Example: a native error becomes SlimException in the handler, the lambda wraps
                // it, it arrives here as the cause and is rethrown unwrapped. An
                // IllegalStateException from callWithPointer has no such cause and falls through
                // to the final throw.
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                // Any other RuntimeException, including a wrapper around some other checked cause,
                // is rethrown unchanged.
                throw _e;
            }
    }

    /**
     * Same wrap-and-unwrap pattern as createSession, but the native result is lifted as a Session
     * through FfiConverterTypeSession.
     */
    @Override
    public Session createSessionAndWait(SessionConfig config, Name destination) throws SlimException {
        try {
        
        return FfiConverterTypeSession.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_create_session_and_wait(
                        it,FfiConverterTypeSessionConfig.INSTANCE.lower(config),FfiConverterTypeName.INSTANCE.lower(destination),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Session> createSessionAndWaitAsync(SessionConfig config, Name destination) {
            // The counted reference from callWithPointer is held only while the native function
            // starts the future and returns its handle. It is released before any polling, so the
            // running future is not covered by callCounter. The pointer variants of poll, complete
            // and free are used here, as in every async method that lifts a Session or
            // CompletionHandle.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_create_session_and_wait_async(
                        thisPtr,
                        
                        FfiConverterTypeSessionConfig.INSTANCE.lower(config),
                        
                        FfiConverterTypeName.INSTANCE.lower(destination)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_pointer,
                
                (future) -> FfiConverterTypeSession.INSTANCE.lift(future),
                
                new SlimExceptionErrorHandler()
        );
    }

    @Override
    
    public CompletableFuture<SessionWithCompletion> createSessionAsync(SessionConfig config, Name destination) {
            // Unlike createSessionAndWaitAsync, this uses the rust_buffer variants of poll,
            // complete and free and lifts a SessionWithCompletion. There is no try block: native
            // errors go to the SlimExceptionErrorHandler given to uniffiRustCallAsync, and before
            // returning only callWithPointer's IllegalStateException or a lowering failure can
            // escape.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_create_session_async(
                        thisPtr,
                        
                        FfiConverterTypeSessionConfig.INSTANCE.lower(config),
                        
                        FfiConverterTypeName.INSTANCE.lower(destination)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_rust_buffer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_rust_buffer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_rust_buffer,
                
                (future) -> FfiConverterTypeSessionWithCompletion.INSTANCE.lift(future),
                
                new SlimExceptionErrorHandler()
        );
    }

    /**
     * Lowers the session, deletes it natively and lifts the returned CompletionHandle; errors are
     * unwrapped as in createSession.
     */
    @Override
    public CompletionHandle deleteSession(Session session) throws SlimException {
        try {
        
        return FfiConverterTypeCompletionHandle.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_delete_session(
                        it,FfiConverterTypeSession.INSTANCE.lower(session),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    /**
     * Uses the Consumer overload of callWithPointer because the native call returns nothing;
     * errors are unwrapped the same way as in createSession.
     */
    @Override
    public void deleteSessionAndWait(Session session) throws SlimException {
        try {
        
        callWithPointer(it -> { try {
        UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_delete_session_and_wait(
                        it,FfiConverterTypeSession.INSTANCE.lower(session),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } });
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Void> deleteSessionAndWaitAsync(Session session) {
            // Void result, so the void variants of poll, complete and free are used and the lift
            // step is an empty lambda; a CompletableFuture of Void can only carry null.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_delete_session_and_wait_async(
                        thisPtr,
                        
                        FfiConverterTypeSession.INSTANCE.lower(session)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
                
                () -> {},
                
                new SlimExceptionErrorHandler()
        );
    }

    @Override
    
    public CompletableFuture<CompletionHandle> deleteSessionAsync(Session session) {
            // Async form of deleteSession; a CompletionHandle is lifted from the pointer-variant
            // future.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_delete_session_async(
                        thisPtr,
                        
                        FfiConverterTypeSession.INSTANCE.lower(session)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_pointer,
                
                (future) -> FfiConverterTypeCompletionHandle.INSTANCE.lift(future),
                
                new SlimExceptionErrorHandler()
        );
    }

    /**
     * Uses uniffiRustCall with no error handler, so SlimException never applies and only an
     * InternalException cause is unwrapped; the native id is lifted to a Long.
     */
    @Override
    public Long id() {
        try {
        
        return FfiConverterLong.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCall( (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_id(
                        it,_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    public Session listenForSession(Duration timeout) throws SlimException {
        try {
        
        // timeout is lowered with FfiConverterOptionalDuration rather than a plain converter, so
        // it is passed to native code as an optional value.
        return FfiConverterTypeSession.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_listen_for_session(
                        it,FfiConverterOptionalDuration.INSTANCE.lower(timeout),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Session> listenForSessionAsync(Duration timeout) {
            // Async form of listenForSession; it takes the same optional timeout and lifts a
            // Session from the pointer-variant future.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_listen_for_session_async(
                        thisPtr,
                        
                        FfiConverterOptionalDuration.INSTANCE.lower(timeout)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_pointer,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_pointer,
                
                (future) -> FfiConverterTypeSession.INSTANCE.lift(future),
                
                new SlimExceptionErrorHandler()
        );
    }

    /**
     * Same shape as id: no error handler, and the native result is lifted through
     * FfiConverterTypeName.
     */
    @Override
    public Name name() {
        try {
        
        return FfiConverterTypeName.INSTANCE.lift(callWithPointer(it -> { try {
        return UniffiHelpers.uniffiRustCall( (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_name(
                        it,_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } }));
        } catch (RuntimeException _e) {
                if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    /**
     * connectionId is lowered with FfiConverterLong here, whereas subscribe and unsubscribe use
     * FfiConverterOptionalLong for a parameter of the same name and type.
     */
    @Override
    public void removeRoute(Name name, Long connectionId) throws SlimException {
        try {
        
        callWithPointer(it -> { try {
        UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_remove_route(
                        it,FfiConverterTypeName.INSTANCE.lower(name),FfiConverterLong.INSTANCE.lower(connectionId),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } });
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Void> removeRouteAsync(Name name, Long connectionId) {
            // Async form of removeRoute; both arguments are lowered before the native call starts
            // the future.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_remove_route_async(
                        thisPtr,
                        
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterLong.INSTANCE.lower(connectionId)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
                
                () -> {},
                
                new SlimExceptionErrorHandler()
        );
    }

    /**
     * Same argument lowering as removeRoute, with FfiConverterLong for connectionId; errors are
     * unwrapped as in createSession.
     */
    @Override
    public void setRoute(Name name, Long connectionId) throws SlimException {
        try {
        
        callWithPointer(it -> { try {
        UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_set_route(
                        it,FfiConverterTypeName.INSTANCE.lower(name),FfiConverterLong.INSTANCE.lower(connectionId),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } });
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Void> setRouteAsync(Name name, Long connectionId) {
            // Async form of setRoute; it uses the void future variants, like the other async
            // methods that return nothing.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_set_route_async(
                        thisPtr,
                        
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterLong.INSTANCE.lower(connectionId)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
                
                () -> {},
                
                new SlimExceptionErrorHandler()
        );
    }

    @Override
    public void subscribe(Name name, Long connectionId) throws SlimException {
        try {
        
        // connectionId goes through FfiConverterOptionalLong here, unlike setRoute and
        // removeRoute.
        callWithPointer(it -> { try {
        UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_subscribe(
                        it,FfiConverterTypeName.INSTANCE.lower(name),FfiConverterOptionalLong.INSTANCE.lower(connectionId),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } });
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Void> subscribeAsync(Name name, Long connectionId) {
            // Async form of subscribe; connectionId is lowered through the optional converter as
            // in the blocking call.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_subscribe_async(
                        thisPtr,
                        
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterOptionalLong.INSTANCE.lower(connectionId)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
                
                () -> {},
                
                new SlimExceptionErrorHandler()
        );
    }

    @Override
    public void unsubscribe(Name name, Long connectionId) throws SlimException {
        try {
        
        // Mirrors subscribe: same converters, including FfiConverterOptionalLong for connectionId,
        // and the same error unwrapping.
        callWithPointer(it -> { try {
        UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_unsubscribe(
                        it,FfiConverterTypeName.INSTANCE.lower(name),FfiConverterOptionalLong.INSTANCE.lower(connectionId),_status);
                }); } catch (Exception e) { throw new RuntimeException(e); } });
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    @Override
    
    public CompletableFuture<Void> unsubscribeAsync(Name name, Long connectionId) {
            // Async form of unsubscribe; the void variants of poll, complete and free are used and
            // the lift step is empty.
            return UniffiAsyncHelpers.uniffiRustCallAsync(
                callWithPointer(
                    (Pointer thisPtr) ->
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_app_unsubscribe_async(
                        thisPtr,
                        
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterOptionalLong.INSTANCE.lower(connectionId)
                    )
                ),
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
                UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
                
                () -> {},
                
                new SlimExceptionErrorHandler()
        );
    }




    

    /**
     * Static factory that lifts the native result through FfiConverterTypeApp instead of calling
     * App(Pointer) directly. The catch keeps a SlimException that arrives wrapped in a
     * RuntimeException checked for the caller, as the instance methods do.
     */
    public static App newWithDirection(Name name, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig, Direction direction) throws SlimException {
        try {
            
        return FfiConverterTypeApp.INSTANCE.lift(
            UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_app_new_with_direction(
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig),FfiConverterTypeDirection.INSTANCE.lower(direction),_status);
                }));
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }

    /**
     * Builds an App from a name and a string lowered by FfiConverterString; the result is lifted
     * and errors are unwrapped as in newWithDirection.
     */
    public static App newWithSecret(Name name, String secret) throws SlimException {
        try {
            
        return FfiConverterTypeApp.INSTANCE.lift(
            UniffiHelpers.uniffiRustCallWithError(
                new SlimExceptionErrorHandler(),
                (_status) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_app_new_with_secret(
                        FfiConverterTypeName.INSTANCE.lower(name),FfiConverterString.INSTANCE.lower(secret),_status);
                }));
        } catch (RuntimeException _e) {
                if (SlimException.class.isInstance(_e.getCause())) {
                    throw (SlimException) _e.getCause();
                }if (InternalException.class.isInstance(_e.getCause())) {
                    throw (InternalException) _e.getCause();
                }
                throw _e;
            }
    }
    
}
