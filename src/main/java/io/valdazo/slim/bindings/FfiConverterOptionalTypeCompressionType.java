/*
 * Writes an optional CompressionType as a presence byte, 0 for null or 1 followed by
 * FfiConverterTypeCompressionType's encoding, and reads it back the same way.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeCompressionType implements FfiConverterRustBuffer<CompressionType> {
    INSTANCE;

    @Override
    public CompressionType read(ByteBuffer buf) {
        // Only a tag of exactly 0 yields null; every other byte value is taken as present.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeCompressionType.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(CompressionType value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterTypeCompressionType.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(CompressionType value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterTypeCompressionType.INSTANCE.write(value, buf);
        }
    }
}
