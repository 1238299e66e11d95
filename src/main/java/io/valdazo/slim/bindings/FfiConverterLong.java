package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Passes a 64-bit long through unchanged when lifting or lowering. Inside a buffer it takes a
 * fixed eight bytes.
 */
public enum FfiConverterLong implements FfiConverter<Long, Long> {
    INSTANCE;

    @Override
    public Long lift(Long value) {
        return value;
    }

    @Override
    public Long read(ByteBuffer buf) {
        return buf.getLong();
    }

    @Override
    public Long lower(Long value) {
        return value;
    }

    @Override
    public long allocationSize(Long value) {
        return 8L;
    }

    @Override
    public void write(Long value, ByteBuffer buf) {
        // A null Long unboxes to a NullPointerException here.
        buf.putLong(value);
    }
}
