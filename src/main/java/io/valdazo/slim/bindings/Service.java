/*
 * Wraps a handle to a native service object reached through JNA and exposes its operations as
 * blocking and CompletableFuture-based Java methods. A call counter gates every native call and
 * starts at one for the owning reference. callWithPointer raises the counter while a call runs and
 * hands the block a pointer obtained from the native clone function. close drops the owning
 * reference once, and whichever decrement reaches zero runs the registered clean action that frees
 * the native object. Blocking methods lower their arguments with the FfiConverter singletons, call
 * into UniffiLib and lift the result; async methods only start the native future under the counter
 * and leave the rest to UniffiAsyncHelpers.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Implementing AutoCloseable lets try-with-resources release the owning reference; in the code
 * shown, cleanable.clean is reached only from close or from the end of a call.
 */
public class Service implements AutoCloseable, ServiceInterface {

    /**
     * Native handle; it is null only for objects built with the NoPointer constructor, in which
     * case uniffiClonePointer throws NullPointerException and the clean action skips the free.
     */
    protected Pointer pointer;
    /**
     * Handle returned by the cleaner registration; calling clean on it runs UniffiCleanAction, and
     * this class calls it only when callCounter drops to zero.
     */
    protected UniffiCleaner.Cleanable cleanable;
    /**
     * Makes close idempotent, so the owning reference is subtracted from callCounter at most once
     * however many times close is called.
     */
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * One count belongs to the owner until close, plus one per in-flight callWithPointer. Example:
     * an idle object holds 1, a running call raises it to 2, a close during that call leaves 1,
     * and the call's finally then reaches 0 and frees.
     */
    private AtomicLong callCounter = new AtomicLong(1);

    /**
     * Takes over an already created native handle, as the String constructor does, and registers a
     * clean action holding that same pointer so it can be freed later.
     */
    public Service(Pointer pointer) {
        this.pointer = pointer;
        // UniffiCleanAction is a static class holding only the pointer, so the registered action
        // keeps no reference to this wrapper.
        this.cleanable =  UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public Service(NoPointer noPointer) {
        // Leaves pointer null, which uniffiClonePointer turns into a NullPointerException before
        // any native call is made.
        this.pointer = null;
        // pointer already holds null here, so the registered action does nothing when it runs.
        this.cleanable =  UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * Creates the native object from the lowered name inside uniffiRustCall, then delegates to the
     * Pointer constructor for the cleaner registration; no error handler is passed.
     */
    public Service(String name) {
        this(
        UniffiHelpers.uniffiRustCall((UniffiRustCallStatus _status) ->
            UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_service_new(
                FfiConverterString.INSTANCE.lower(name), _status)
        ));
    }

    /**
     * synchronized serialises concurrent close calls, while the atomics keep close consistent with
     * callWithPointer running on other threads.
     */
    @Override
    public synchronized void close() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Drops the owner's count; it reaches zero here only when no call is in flight,
            // otherwise the last call to finish in callWithPointer performs the clean.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    /**
     * Runs block while holding a count, so the clean action cannot run mid-call; it returns
     * whatever the block returns, and rethrows whatever it throws after the count is released.
     */
    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Compare-and-set retry loop: a separate read and increment could let a call slip in after
        // the counter hit zero and use a freed object.
        do {
            long c = this.callCounter.get();
            // Zero means close has run and every call has finished, so the clean action has
            // already been triggered.
            if (c == 0L) {
                throw new IllegalStateException("Service object has already been destroyed");
            }
            // Guards c + 1 against wrapping to a negative value.
            if (c == Long.MAX_VALUE) {
                throw new IllegalStateException("Service call counter would overflow");
            }
            // Fails if another thread changed the counter since the read; the loop then re-reads
            // and re-checks both guards.
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break;
            }
        } while(true);
        try {
            // The block receives the pointer returned by the native clone function rather than the
            // stored field, and the clone happens only after the count is taken.
            return block.apply(this.uniffiClonePointer());
        } finally {
            // Runs even when the block throws; if close happened during this call, this decrement
            // is the last one and triggers the free.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean();
            }
        }
    }

    /**
     * Adapter for blocks without a result; the void wrapper methods below resolve to this overload
     * because their lambdas return nothing.
     */
    public void callWithPointer(Consumer<Pointer> block) {
        callWithPointer(p -> { block.accept(p); return null; });
    }

    /**
     * Static so it holds no reference to the Service; run frees the native object through
     * uniffi_slim_bindings_fn_free_service.
     */
    private static class UniffiCleanAction implements Runnable {
        private final Pointer pointer;

        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            // Skips the free for objects made with the NoPointer constructor.
            if (pointer != null) {
                UniffiHelpers.uniffiRustCall(status -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_service(pointer, status);
                    return null;
                });
            }
        }
    }

    /**
     * Reached from callWithPointer after the counter has been raised, so the stored pointer is
     * still live when passed to the native clone function.
     */
    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall((status) -> {

            // Checked before the native clone so a null handle never reaches native code.
            if (pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_service(pointer, status);
        });
    }

    /**
     * No error handler is given to uniffiRustCall, so the only cause unwrapped below is
     * InternalException.
     */
    @Override
    public ServiceConfig config(){
        try {
            return FfiConverterTypeServiceConfig.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            // The inner try turns every exception into a RuntimeException so it
                            // can pass out of the Function lambda, which cannot throw checked
                            // exceptions.
                            return
            UniffiHelpers.uniffiRustCall(_status ->
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_config(
                    it, _status)
            );}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            // Unwraps the original error; anything else is rethrown as is, including
            // IllegalStateException from the counter checks, which is thrown outside the inner try
            // and so has no cause.
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }
        
    /**
     * Returns a connection id lifted as a Long; SlimExceptionErrorHandler maps native errors to
     * SlimException, which is unwrapped below so callers see the declared checked type.
     */
    @Override
    public Long connect(ClientConfig config) throws SlimException {
        try {
            return FfiConverterLong.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_connect(
                    it, 
                    FfiConverterTypeClientConfig.INSTANCE.lower(config),_status);
            });}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            // Tested first because it is the declared error, then InternalException; a
            // RuntimeException with any other cause, including an unchecked error caught by the
            // inner catch, is rethrown still wrapped.
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Only the start of the native future runs under callWithPointer, so the count is released as
     * soon as the future handle is returned, not when the future completes.
     */
    @Override
    public CompletableFuture<Long> connectAsync(ClientConfig config){
        // The u64 poll, complete and free functions match the Long result, which the lift lambda
        // converts; errors go through SlimExceptionErrorHandler.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_connect_async(
                    thisPtr,
                    
                    FfiConverterTypeClientConfig.INSTANCE.lower(config)
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_u64(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_u64(future, continuation),
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_u64(future),
            (it) -> FfiConverterLong.INSTANCE.lift(it),
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * Same lower, call, lift and unwrap sequence as connect, with three lowered arguments and the
     * returned handle lifted into an App.
     */
    @Override
    public App createApp(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig) throws SlimException {
        try {
            return FfiConverterTypeApp.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app(
                    it, 
                    FfiConverterTypeName.INSTANCE.lower(baseName),
                    FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),
                    FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig),_status);
            });}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    @Override
    public CompletableFuture<App> createAppAsync(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig){
        // Uses the pointer-typed future functions because the native result is an object handle
        // lifted into App.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app_async(
                    thisPtr,
                    
                    FfiConverterTypeName.INSTANCE.lower(baseName),FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig)
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
            (it) -> FfiConverterTypeApp.INSTANCE.lift(it),
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * Adds a lowered Direction as the fourth argument; otherwise the same steps as createApp.
     */
    @Override
    public App createAppWithDirection(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig, Direction direction) throws SlimException {
        try {
            return FfiConverterTypeApp.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app_with_direction(
                    it, 
                    FfiConverterTypeName.INSTANCE.lower(baseName),
                    FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),
                    FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig),
                    FfiConverterTypeDirection.INSTANCE.lower(direction),_status);
            });}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * The first parameter is called name here rather than baseName, but it is lowered the same way
     * as in createAppWithDirection.
     */
    @Override
    public CompletableFuture<App> createAppWithDirectionAsync(Name name, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig, Direction direction){
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app_with_direction_async(
                    thisPtr,
                    
                    FfiConverterTypeName.INSTANCE.lower(name),FfiConverterTypeIdentityProviderConfig.INSTANCE.lower(identityProviderConfig),FfiConverterTypeIdentityVerifierConfig.INSTANCE.lower(identityVerifierConfig),FfiConverterTypeDirection.INSTANCE.lower(direction)
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
            (it) -> FfiConverterTypeApp.INSTANCE.lift(it),
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * The secret is lowered as a plain string next to the lowered name.
     */
    @Override
    public App createAppWithSecret(Name name, String secret) throws SlimException {
        try {
            return FfiConverterTypeApp.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app_with_secret(
                    it, 
                    FfiConverterTypeName.INSTANCE.lower(name),
                    FfiConverterString.INSTANCE.lower(secret),_status);
            });}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Async form of createAppWithSecret, using the pointer future functions and lifting the result
     * into App.
     */
    @Override
    public CompletableFuture<App> createAppWithSecretAsync(Name name, String secret){
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_create_app_with_secret_async(
                    thisPtr,
                    
                    FfiConverterTypeName.INSTANCE.lower(name),FfiConverterString.INSTANCE.lower(secret)
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(future, callback, continuation),
            (future, continuation) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
            (it) -> FfiConverterTypeApp.INSTANCE.lift(it),
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * The lambda returns nothing, so the Consumer overload of callWithPointer wraps it and nothing
     * is lifted.
     */
    @Override
    public void disconnect(Long connId) throws SlimException {
        try {
            callWithPointer(it -> {try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_disconnect(
                    it, 
                    FfiConverterLong.INSTANCE.lower(connId),_status);
            });}catch (Exception e){throw new RuntimeException(e);}});
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }
        
    /**
     * The result is lifted through FfiConverterOptionalLong rather than FfiConverterLong, and no
     * error handler is used, so only InternalException is unwrapped.
     */
    @Override
    public Long getConnectionId(String endpoint){
        try {
            return FfiConverterOptionalLong.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCall(_status ->
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_get_connection_id(
                    it, 
                    FfiConverterString.INSTANCE.lower(endpoint),_status)
            );}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }
        
    /**
     * Reads the name from the native object; like config it passes no error handler.
     */
    @Override
    public String getName(){
        try {
            return FfiConverterString.INSTANCE.lift(
                    callWithPointer(it -> {try {
                            return
            UniffiHelpers.uniffiRustCall(_status ->
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_get_name(
                    it,  _status)
            );}catch (Exception e){throw new RuntimeException(e);}}));
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }
        
    /**
     * Blocks the calling thread for as long as the native run call takes, holding a count, so
     * close cannot free the object until it returns.
     */
    @Override
    public void run() throws SlimException {
        try {
            callWithPointer(it -> {try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_run(
                    it,  _status);
            });}catch (Exception e){throw new RuntimeException(e);}});
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Void async form: it uses the void poll, complete and free functions and a lift lambda with
     * nothing to convert.
     */
    @Override
    public CompletableFuture<Void> runAsync(){
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_run_async(
                    thisPtr
                    
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
            (future, continuation) -> {UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation);},
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
            () -> {},
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * Same steps as run, with a lowered ServerConfig as the extra argument.
     */
    @Override
    public void runServer(ServerConfig config) throws SlimException {
        try {
            callWithPointer(it -> {try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_run_server(
                    it, 
                    FfiConverterTypeServerConfig.INSTANCE.lower(config),_status);
            });}catch (Exception e){throw new RuntimeException(e);}});
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Starts the server as a native future; the count is released once the future handle is
     * returned.
     */
    @Override
    public CompletableFuture<Void> runServerAsync(ServerConfig config){
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_run_server_async(
                    thisPtr,
                    
                    FfiConverterTypeServerConfig.INSTANCE.lower(config)
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
            (future, continuation) -> {UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation);},
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
            () -> {},
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * Calls the native shutdown under a count; it leaves the owning reference in callCounter,
     * which only close releases.
     */
    @Override
    public void shutdown() throws SlimException {
        try {
            callWithPointer(it -> {try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_shutdown(
                    it,  _status);
            });}catch (Exception e){throw new RuntimeException(e);}});
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Async shutdown through the void future functions, with nothing to lift.
     */
    @Override
    public CompletableFuture<Void> shutdownAsync(){
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(thisPtr -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_shutdown_async(
                    thisPtr
                    
                );
            }),
            (future, callback, continuation) ->
                UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(future, callback, continuation),
            (future, continuation) -> {UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation);},
            (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
            () -> {},
            new SlimExceptionErrorHandler()
        );
    }
        
    /**
     * The endpoint is lowered as a string; native errors arrive as SlimException through
     * SlimExceptionErrorHandler.
     */
    @Override
    public void stopServer(String endpoint) throws SlimException {
        try {
            callWithPointer(it -> {try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), _status -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_service_stop_server(
                    it, 
                    FfiConverterString.INSTANCE.lower(endpoint),_status);
            });}catch (Exception e){throw new RuntimeException(e);}});
        } catch(RuntimeException _e) {
            if (_e.getCause() instanceof SlimException) {
                throw (SlimException)_e.getCause();
            } else
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }

    /**
     * Static factory that lifts the new handle through FfiConverterTypeService instead of calling
     * a constructor; no wrapping lambda is involved here, so the catch sees only exceptions
     * uniffiRustCall or the lift throw.
     */
    public static Service newWithConfig(String name, ServiceConfig config) {
        try {
            return FfiConverterTypeService.INSTANCE.lift(
        UniffiHelpers.uniffiRustCall((_status) ->
            UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_service_new_with_config(
                FfiConverterString.INSTANCE.lower(name), 
                FfiConverterTypeServiceConfig.INSTANCE.lower(config),_status)
        ));
        } catch(RuntimeException _e) {
            // Unwraps an InternalException cause; any other runtime exception passes through
            // unchanged.
            if (_e.getCause() instanceof InternalException) {
                throw (InternalException)_e.getCause();
            } else {
                throw _e;
            }
        }
    }
}
