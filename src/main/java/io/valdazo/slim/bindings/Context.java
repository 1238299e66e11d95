package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Context information for a session.
 */
public class Context implements AutoCloseable, ContextInterface {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public Context(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public Context(NoPointer noPointer) {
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
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_context(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("Context object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("Context call counter would overflow");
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
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_context(pointer, _uniffiStatus);
        });
    }

    /**
     * Get the deadline for this session operation.
     */
    @Override
    public Instant deadline() {
        try {
            return FfiConverterTimestamp.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_context_deadline(
                                it, _uniffiStatus);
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
     * Check if the deadline has been exceeded.
     */
    @Override
    public Boolean isDeadlineExceeded() {
        try {
            return FfiConverterBoolean.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_context_is_deadline_exceeded(
                                it, _uniffiStatus);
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
     * Get the metadata map.
     */
    @Override
    public Map<String, String> metadata() {
        try {
            return FfiConverterMapStringString.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_context_metadata(
                                it, _uniffiStatus);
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
     * Get the remaining time before the deadline.
     */
    @Override
    public Duration remainingTime() {
        try {
            return FfiConverterDuration.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_context_remaining_time(
                                it, _uniffiStatus);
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
     * Get the session identifier.
     */
    @Override
    public String sessionId() {
        try {
            return FfiConverterString.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_context_session_id(
                                it, _uniffiStatus);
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
    
}
