package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Sends the enum as a 4-byte int equal to its ordinal plus one, so the first declared constant is
 * 1. read reverses this by position in values().
 */
public enum FfiConverterTypeJwtAlgorithm implements FfiConverterRustBuffer<JwtAlgorithm> {
    INSTANCE;

    @Override
    public JwtAlgorithm read(ByteBuffer buf) {
        try {
            // Numbers outside 1 through the constant count raise an index error, which is rethrown
            // as a RuntimeException.
            return JwtAlgorithm.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(JwtAlgorithm value) {
        return 4L;
    }

    @Override
    public void write(JwtAlgorithm value, ByteBuffer buf) {
        // The value depends only on position, so adding a constant in the middle shifts the
        // numbers of every constant after it.
        buf.putInt(value.ordinal() + 1);
    }
}
