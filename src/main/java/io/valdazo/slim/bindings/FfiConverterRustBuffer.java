/*
 * Makes RustBuffer the FFI form for a converter, so implementers supply only read, write and
 * allocationSize.
 */
package io.valdazo.slim.bindings;

// FfiConverter that uses `RustBuffer` as the FfiType
public interface FfiConverterRustBuffer<JavaType> extends FfiConverter<JavaType, RustBuffer.ByValue> {
    /**
     * Reads the value, then frees the buffer; leftover unread bytes throw.
     */
    @Override
    default JavaType lift(RustBuffer.ByValue value) {
        return liftFromRustBuffer(value);
    }

    @Override
    default RustBuffer.ByValue lower(JavaType value) {
        return lowerIntoRustBuffer(value);
    }
}
