/*
 * Reads and writes SessionType as one int, its ordinal plus one, through a single shared converter
 * instance.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeSessionType implements FfiConverterRustBuffer<SessionType> {
    INSTANCE;

    @Override
    public SessionType read(ByteBuffer buf) {
        try {
            return SessionType.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(SessionType value) {
        // Always four bytes, the size of the int that write puts.
        return 4L;
    }

    @Override
    public void write(SessionType value, ByteBuffer buf) {
        buf.putInt(value.ordinal() + 1);
    }
}
