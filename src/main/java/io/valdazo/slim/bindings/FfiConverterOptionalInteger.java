package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Adds a presence byte in front of the 4-byte integer encoding, so null takes 1 byte and a value
 * takes 5. This lets a nullable Integer cross the boundary.
 */
public enum FfiConverterOptionalInteger implements FfiConverterRustBuffer<Integer> {
    INSTANCE;

    @Override
    public Integer read(ByteBuffer buf) {
        // A zero tag returns null and leaves the following bytes unread. Any nonzero tag reads
        // four more bytes as the value.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterInteger.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Integer value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterInteger.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Integer value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterInteger.INSTANCE.write(value, buf);
        }
    }
}
