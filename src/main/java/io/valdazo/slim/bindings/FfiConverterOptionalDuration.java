/*
 * Serializes an optional Duration as a one-byte presence tag, 0 for null and 1 for a value,
 * followed by the bytes FfiConverterDuration produces for it.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.time.Duration;

public enum FfiConverterOptionalDuration implements FfiConverterRustBuffer<Duration> {
    INSTANCE;

    @Override
    public Duration read(ByteBuffer buf) {
        // Any nonzero tag counts as present, and the tag byte is consumed before the inner read.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterDuration.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Duration value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterDuration.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Duration value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterDuration.INSTANCE.write(value, buf);
        }
    }
}
