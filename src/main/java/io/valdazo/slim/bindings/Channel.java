/*
 * A Java handle to a native request-response channel, reached through the UniFFI-generated
 * library. Each RPC form gets its own method: unary, client streaming, server streaming,
 * bidirectional, and async variants. Each method lowers its arguments with FfiConverter instances
 * and runs the native call inside callWithPointer. The result is then lifted back to a Java type.
 * A reference counter lets close() and calls that are still running share the native pointer. The
 * native object is freed exactly once, when the last user is done.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Request-response channel for unary and streaming calls
 */
public class Channel implements AutoCloseable, ChannelInterface {
    /**
     * This is the native handle this object owns. It is null only for an instance built with the
     * NoPointer constructor.
     */
    protected Pointer pointer;
    /**
     * The registration that frees the native channel through UniffiCleanAction when clean() is
     * called.
     */
    protected UniffiCleaner.Cleanable cleanable;
    /**
     * This flag makes sure close() releases the owner's reference only once, however often it is
     * called.
     */
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * The counter starts at 1 for the owner's own reference. Each running callWithPointer adds
     * one. When it reaches 0, the native object has been freed, and any later call is rejected.
     */
    private AtomicLong callCounter = new AtomicLong(1);

    /**
     * This takes ownership of a native handle that already exists. The clean action holds only the
     * pointer, not this object.
     */
    public Channel(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public Channel(NoPointer noPointer) {
        // The clean action returns early for a null pointer, so cleaning a fake instance does
        // nothing. uniffiClonePointer throws for a null pointer, so every call on a fake instance
        // fails.
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * Create a new request-response channel with a slim application
     */
    public Channel(App app, Name remote) {
        // The FFI constructor gets the lowered app and remote name. The returned handle is passed
        // to the pointer-taking constructor, which registers the cleaner.
        this(
            UniffiHelpers.uniffiRustCall((UniffiRustCallStatus _uniffiStatus) -> {
                // Call the FFI function to get the handle
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_channel_new(FfiConverterTypeApp.INSTANCE.lower(app), FfiConverterTypeName.INSTANCE.lower(remote),
                _uniffiStatus);
            })
            
        );
    }

    /**
     * synchronized together with compareAndSet means only the first close removes the owner's
     * reference. For example, with one call running the count is 2, and close drops it to 1. The
     * call's finally block then drops it to 0 and frees the channel. With no call running, close
     * drops 1 to 0 and frees the channel at once.
     */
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
        /**
         * This holds only the pointer value, so it keeps no reference to the Channel.
         */
        private final Pointer pointer;

        public UniffiCleanAction(Pointer pointer) {
            this.pointer = pointer;
        }

        @Override
        public void run() {
            // A fake instance has no native object, so there is nothing to free.
            if (pointer == null) {
                return;
            }
            UniffiHelpers.uniffiRustCall(_uniffiStatus -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_channel(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    /**
     * This runs block with a fresh clone of the native pointer. The reference count stays raised
     * for the whole time block runs.
     */
    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            // A count of 0 means close and every earlier call have already finished and the native
            // object is gone. The call is rejected rather than using a freed pointer.
            if (current == 0) {
                throw new IllegalStateException("Channel object has already been destroyed");
            }
            // This stops the increment from wrapping past Long.MAX_VALUE.
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("Channel call counter would overflow");
            }
            return current + 1;
        });

        // The finally block undoes the increment even when block throws. If close() was called
        // while this call ran, this decrement reaches 0 and frees the native channel here.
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

    /**
     * This adapts a Consumer to the Function form by returning null, so both forms share the same
     * counting.
     */
    public void callWithPointer(Consumer<Pointer> block) {
        callWithPointer(p -> {
            block.accept(p);
            return (Void) null;
        });
    }

    /**
     * The native side is asked for a clone of the handle, and the clone is what each method call
     * receives. A null pointer, which only a fake instance has, throws NullPointerException
     * instead of reaching native code.
     */
    Pointer uniffiClonePointer() {
        return UniffiHelpers.uniffiRustCall(_uniffiStatus -> {
            if (pointer == null) {
                throw new NullPointerException();
            }
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_channel(pointer, _uniffiStatus);
        });
    }

    /**
     * Call a method with bidirectional streaming
     */
    @Override
    public BidiStreamHandler callStreamStream(String serviceName, String methodName, Duration timeout, Map<String, String> metadata) {
        // The native call returns a handle, which is lifted into a BidiStreamHandler. Timeout and
        // metadata go through the Optional converters.
        try {
            return FfiConverterTypeBidiStreamHandler.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_stream_stream(
                                it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata), _uniffiStatus);
                        });
                    } catch (Exception e) {
                        // Checked exceptions from the native call are wrapped here so they can
                        // leave the Function lambda. The outer catch unwraps them again.
                        throw new RuntimeException(e);
                    }
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                // When the wrapped cause is an InternalException, it is rethrown itself. Any other
                // RuntimeException propagates unchanged.
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Call a method with client streaming
     */
    @Override
    public RequestStreamWriter callStreamUnary(String serviceName, String methodName, Duration timeout, Map<String, String> metadata) {
        // This follows the same pattern as callStreamStream, but the native handle is lifted into
        // a RequestStreamWriter.
        try {
            return FfiConverterTypeRequestStreamWriter.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_stream_unary(
                                it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata), _uniffiStatus);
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
     * Call a unary RPC method
     */
    @Override
    public byte[] callUnary(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) throws RpcException {
        // The request bytes are lowered, and the reply buffer is lifted back into a byte array.
        try {
            return FfiConverterByteArray.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        // RpcExceptionErrorHandler turns a native error status into an
                        // RpcException. That exception is wrapped below and unwrapped in the outer
                        // catch, so callers see the declared checked type.
                        return UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_unary(
                                it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterByteArray.INSTANCE.lower(request), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata), _uniffiStatus);
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (RpcException.class.isInstance(_e.getCause())) {
                // RpcException is checked before InternalException, so a declared RPC failure
                // reaches the caller as RpcException.
                throw (RpcException) _e.getCause();
            } else if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Call a unary RPC method (async)
     */
    @Override
    public CompletableFuture<byte[]> callUnaryAsync(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) {
        // callWithPointer covers only the creation of the native future handle. Its finally block
        // runs once the handle is returned, not when the future completes. The helper then polls,
        // completes and frees that handle with the rust_buffer-kind functions.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_unary_async(
                    it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterByteArray.INSTANCE.lower(request), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_rust_buffer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_rust_buffer,
            // lift function
            (it) -> {
                // The finished buffer is lifted into the byte array that completes the
                // CompletableFuture.
                return FfiConverterByteArray.INSTANCE.lift(it);
            },
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Call a method with server streaming
     */
    @Override
    public ResponseStreamReader callUnaryStream(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) throws RpcException {
        // This is the blocking server-streaming call. It works like callUnary, but the returned
        // native handle is lifted into a ResponseStreamReader.
        try {
            return FfiConverterTypeResponseStreamReader.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCallWithError(new RpcExceptionErrorHandler(), (_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_unary_stream(
                                it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterByteArray.INSTANCE.lower(request), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata), _uniffiStatus);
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
     * Call a method with server streaming (async)
     */
    @Override
    public CompletableFuture<ResponseStreamReader> callUnaryStreamAsync(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) {
        // The async form of callUnaryStream. It uses the pointer-kind poll, complete and free
        // functions, because the native result is an object handle rather than a buffer.
        return UniffiAsyncHelpers.uniffiRustCallAsync(
            callWithPointer(it -> {
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_channel_call_unary_stream_async(
                    it, FfiConverterString.INSTANCE.lower(serviceName), FfiConverterString.INSTANCE.lower(methodName), FfiConverterByteArray.INSTANCE.lower(request), FfiConverterOptionalDuration.INSTANCE.lower(timeout), FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
                }
            ),
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_poll_pointer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_complete_pointer,
            UniffiLib.INSTANCE::ffi_slim_bindings_rust_future_free_pointer,
            // lift function
            (it) -> {
                // Each completed handle is lifted into a new ResponseStreamReader.
                return FfiConverterTypeResponseStreamReader.INSTANCE.lift(it);
            },
            // Error FFI converter
            new RpcExceptionErrorHandler()
        );
    }
    
    /**
     * Create a new channel with a specific connection ID
     */
    public static Channel newWithConnection(App app, Name remote, Long connectionId) {
        // This static factory has no instance pointer to count, so it calls the native constructor
        // directly. It then lifts the handle into a Channel through FfiConverterTypeChannel.
        try {
            return FfiConverterTypeChannel.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    // connectionId goes through the optional-Long converter, so it is passed as an
                    // optional value.
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_channel_new_with_connection(
                    FfiConverterTypeApp.INSTANCE.lower(app), FfiConverterTypeName.INSTANCE.lower(remote), FfiConverterOptionalLong.INSTANCE.lower(connectionId), _uniffiStatus);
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
