package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Name of an application or channel: three string components and an optional numeric id
 */
public class Name implements AutoCloseable {
    protected Pointer pointer;
    protected UniffiCleaner.Cleanable cleanable;
    private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    private AtomicLong callCounter = new AtomicLong(1);

    public Name(Pointer pointer) {
        this.pointer = pointer;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    public Name(NoPointer noPointer) {
        this.pointer = null;
        this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
    }

    /**
     * Create a new name from its three components
     */
    public Name(String component0, String component1, String component2) {
        this(
            UniffiHelpers.uniffiRustCall((UniffiRustCallStatus _uniffiStatus) -> {
                // Call the FFI function to get the handle
                return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_name_new(FfiConverterString.INSTANCE.lower(component0), FfiConverterString.INSTANCE.lower(component1), FfiConverterString.INSTANCE.lower(component2),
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
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_name(pointer, _uniffiStatus);
                return null;
            });
        }
    }

    public <R> R callWithPointer(Function<Pointer, R> block) {
        // Check and increment call counter
        callCounter.getAndUpdate(current -> {
            if (current == 0) {
                throw new IllegalStateException("Name object has already been destroyed");
            }
            if (current == Long.MAX_VALUE) {
                throw new IllegalStateException("Name call counter would overflow");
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
            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_name(pointer, _uniffiStatus);
        });
    }

    /**
     * Get the three components of the name
     */
    public List<String> components() {
        try {
            return FfiConverterSequenceString.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_name_components(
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
     * Get the numeric id of the name
     */
    public Long id() {
        try {
            return FfiConverterLong.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_name_id(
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
     * The display form of the name
     */
    @Override
    public String toString() {
        try {
            return FfiConverterString.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_name_uniffi_trait_display(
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
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Name)) {
            return false;
        }
        try {
            return FfiConverterBoolean.INSTANCE.lift(
                callWithPointer(it -> {
                    try {
                        return UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                            return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_name_uniffi_trait_eq_eq(
                                it, FfiConverterTypeName.INSTANCE.lower((Name) other), _uniffiStatus);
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
    
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    
    /**
     * Create a new name from its three components and a numeric id
     */
    public static Name newWithId(String component0, String component1, String component2, Long id) {
        try {
            return FfiConverterTypeName.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_name_new_with_id(
                    FfiConverterString.INSTANCE.lower(component0), FfiConverterString.INSTANCE.lower(component1), FfiConverterString.INSTANCE.lower(component2), FfiConverterLong.INSTANCE.lower(id), _uniffiStatus);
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
     * Parse a name from its string form (`org/namespace/app`)
     */
    public static Name fromString(String input) throws SlimException {
        try {
            return FfiConverterTypeName.INSTANCE.lift(
                UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_constructor_name_from_string(
                    FfiConverterString.INSTANCE.lower(input), _uniffiStatus);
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
