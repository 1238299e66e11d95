package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Encodes the enum as a 4-byte int equal to its ordinal plus one, so the first constant is sent as
 * 1. read maps the number back by position.
 */
public enum FfiConverterTypeCompressionType implements FfiConverterRustBuffer<CompressionType> {
    INSTANCE;

    @Override
    public CompressionType read(ByteBuffer buf) {
        try {
            // Both 0 and any number above the constant count fall outside values(), and are
            // rethrown as a RuntimeException.
            return CompressionType.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(CompressionType value) {
        return 4L;
    }

    @Override
    public void write(CompressionType value, ByteBuffer buf) {
        // The wire number comes from declaration order, so reordering or inserting constants
        // changes what each number means.
        buf.putInt(value.ordinal() + 1);
    }
}
