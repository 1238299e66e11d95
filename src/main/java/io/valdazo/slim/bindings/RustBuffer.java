package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This is a helper for safely working with byte buffers returned from the Rust code.
 * A rust-owned buffer is represented by its capacity, its current length, and a
 * pointer to the underlying data.
 */
@Structure.FieldOrder({ "capacity", "len", "data" })
public class RustBuffer extends Structure {
    public long capacity;
    public long len;
    public Pointer data;

    public static class ByValue extends RustBuffer implements Structure.ByValue {}

    public static RustBuffer.ByValue alloc(long size) {
        RustBuffer.ByValue buffer = UniffiHelpers.uniffiRustCall((UniffiRustCallStatus status) -> {
            return UniffiLib.INSTANCE.ffi_slim_bindings_rustbuffer_alloc(size, status);
        });
        if (buffer.data == null && size > 0) {
            throw new RuntimeException("RustBuffer.alloc() returned null data pointer (size=" + size + ")");
        }
        return buffer;
    }

    public static void free(RustBuffer.ByValue buffer) {
        if (buffer == null || buffer.data == null) {
            return;
        }
        UniffiHelpers.uniffiRustCall((UniffiRustCallStatus status) -> {
            UniffiLib.INSTANCE.ffi_slim_bindings_rustbuffer_free(buffer, status);
            return null;
        });
    }

    // A big-endian view of data[0..len)
    public ByteBuffer asByteBuffer() {
        if (this.data == null || this.len == 0L) {
            return ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN);
        }
        ByteBuffer byteBuffer = this.data.getByteBuffer(0, this.len);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer;
    }
}
