package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Passes a 32-bit int through unchanged when lifting or lowering. Inside a buffer it is four
 * bytes, hence the fixed size of 4.
 */
public enum FfiConverterInteger implements FfiConverter<Integer, Integer> {
    INSTANCE;

    @Override
    public Integer lift(Integer value) {
        return value;
    }

    @Override
    public Integer read(ByteBuffer buf) {
        return buf.getInt();
    }

    @Override
    public Integer lower(Integer value) {
        return value;
    }

    @Override
    public long allocationSize(Integer value) {
        return 4L;
    }

    @Override
    public void write(Integer value, ByteBuffer buf) {
        // A null Integer unboxes to a NullPointerException here.
        buf.putInt(value);
    }
}
