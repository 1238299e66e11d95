package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Adds a presence byte in front of the 8-byte long encoding, so null takes 1 byte and a value
 * takes 9. This lets a nullable Long cross the boundary.
 */
public enum FfiConverterOptionalLong implements FfiConverterRustBuffer<Long> {
    INSTANCE;

    @Override
    public Long read(ByteBuffer buf) {
        // A zero tag returns null and stops there. Any other tag reads eight more bytes as the
        // value.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterLong.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Long value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterLong.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Long value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterLong.INSTANCE.write(value, buf);
        }
    }
}
