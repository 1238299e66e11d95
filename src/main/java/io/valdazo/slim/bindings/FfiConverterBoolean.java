package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Crosses the boundary as one byte: lower sends 1 or 0, and lift reads any nonzero byte as true,
 * so a 2 comes back as true.
 */
public enum FfiConverterBoolean implements FfiConverter<Boolean, Byte> {
    INSTANCE;

    @Override
    public Boolean lift(Byte value) {
        return value != (byte) 0;
    }

    @Override
    public Boolean read(ByteBuffer buf) {
        return lift(buf.get());
    }

    @Override
    public Byte lower(Boolean value) {
        // A null Boolean fails with NullPointerException when unboxed here.
        return value ? (byte) 1 : (byte) 0;
    }

    @Override
    public long allocationSize(Boolean value) {
        return 1L;
    }

    @Override
    public void write(Boolean value, ByteBuffer buf) {
        buf.put(lower(value));
    }
}
