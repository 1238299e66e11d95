package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * RPC server serving the handlers registered by service and method
 */
public class Server implements AutoCloseable, ServerInterface {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public Server(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public Server(NoPointer noPointer) {
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * Create a new RPC server for a slim application, serving under the given name
     */
    public Server(App app, Name name) {
        this(
            UniffiHelpers.uniffiRustCall((UniffiRustCallStatus _uniffiStatus) -> {
                // Call the FFI function to get the handle
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_server_new(FfiConverterTypeApp.INSTANCE.lower(app), FfiConverterTypeName.INSTANCE.lower(name),
                _uniffiStatus);
            })
            
        );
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
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_server(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("Server object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("Server call counter would overflow");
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
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_server(pointer, _uniffiStatus);
        });
    }

    /**
     * Register unary-unary handler
     */
    @Override
    public void registerUnaryUnary(String service, String method, UnaryUnaryHandler handler) {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_register_unary_unary(
                            it, FfiConverterString.INSTANCE.lower(service), FfiConverterString.INSTANCE.lower(method), FfiConverterTypeUnaryUnaryHandler.INSTANCE.lower(handler), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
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
     * Register unary-stream handler
     */
    @Override
    public void registerUnaryStream(String service, String method, UnaryStreamHandler handler) {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_register_unary_stream(
                            it, FfiConverterString.INSTANCE.lower(service), FfiConverterString.INSTANCE.lower(method), FfiConverterTypeUnaryStreamHandler.INSTANCE.lower(handler), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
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
     * Register stream-unary handler
     */
    @Override
    public void registerStreamUnary(String service, String method, StreamUnaryHandler handler) {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_register_stream_unary(
                            it, FfiConverterString.INSTANCE.lower(service), FfiConverterString.INSTANCE.lower(method), FfiConverterTypeStreamUnaryHandler.INSTANCE.lower(handler), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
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
     * Register stream-stream handler
     */
    @Override
    public void registerStreamStream(String service, String method, StreamStreamHandler handler) {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_register_stream_stream(
                            it, FfiConverterString.INSTANCE.lower(service), FfiConverterString.INSTANCE.lower(method), FfiConverterTypeStreamStreamHandler.INSTANCE.lower(handler), _uniffiStatus);
                        return null;
                    });
                    return;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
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
     * Start serving (blocking)
     */
    @Override
    public void serve() throws RpcException {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_serve(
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
     * Start serving (async)
     */
    @Override
    public CompletableFuture<Void> serveAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_serve_async(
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
     * Shutdown the server (blocking)
     */
    @Override
    public void shutdown() {
        try {
            callWithPointer(it -> {
                try {
                    UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                        UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_shutdown(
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
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Shutdown the server (async)
     */
    @Override
    public CompletableFuture<Void> shutdownAsync() {
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_server_shutdown_async(
                    it);
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_void,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_void,
            // lift function
            () -> {},
            // Error FFI converter
            new UniffiNullRustCallStatusErrorHandler()
        );
    }
    
    /**
     * Create a new RPC server with a specific connection ID
     */
    public static Server newWithConnection(App app, Name name, Long connectionId) {
        try {
            return FfiConverterTypeServer.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_server_new_with_connection(
                    FfiConverterTypeApp.INSTANCE.lower(app), FfiConverterTypeName.INSTANCE.lower(name), FfiConverterOptionalLong.INSTANCE.lower(connectionId), _uniffiStatus);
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
    
    
}
