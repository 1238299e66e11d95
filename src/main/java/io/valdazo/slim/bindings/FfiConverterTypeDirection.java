package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Encodes the enum as a 4-byte int equal to its ordinal plus one. read subtracts one and indexes
 * values() to recover the constant.
 */
public enum FfiConverterTypeDirection implements FfiConverterRustBuffer<Direction> {
    INSTANCE;

    @Override
    public Direction read(ByteBuffer buf) {
        try {
            // An incoming 0 becomes index -1 and is rejected, like any number past the last
            // constant.
            return Direction.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(Direction value) {
        return 4L;
    }

    @Override
    public void write(Direction value, ByteBuffer buf) {
        // The wire values follow declaration order, so the constants' order must not change.
        buf.putInt(value.ordinal() + 1);
    }
}
