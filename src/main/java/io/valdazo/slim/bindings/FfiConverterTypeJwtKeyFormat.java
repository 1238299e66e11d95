/*
 * Encodes JwtKeyFormat as a 4-byte int equal to its ordinal plus one, and decodes by reversing
 * that, so a value written and then read gives back the same constant.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeJwtKeyFormat implements FfiConverterRustBuffer<JwtKeyFormat> {
    INSTANCE;

    @Override
    public JwtKeyFormat read(ByteBuffer buf) {
        try {
            // An int of 0, or one above the number of constants, fails the array lookup and is
            // rethrown as RuntimeException.
            return JwtKeyFormat.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(JwtKeyFormat value) {
        return 4L;
    }

    @Override
    public void write(JwtKeyFormat value, ByteBuffer buf) {
        buf.putInt(value.ordinal() + 1);
    }
}
