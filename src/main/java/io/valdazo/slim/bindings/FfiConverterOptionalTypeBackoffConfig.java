/*
 * Encodes a BackoffConfig that may be null as one tag byte, 0 meaning absent and 1 meaning a value
 * follows in FfiConverterTypeBackoffConfig's format.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeBackoffConfig implements FfiConverterRustBuffer<BackoffConfig> {
    INSTANCE;

    @Override
    public BackoffConfig read(ByteBuffer buf) {
        // Reading advances past the tag; a 0 stops there and returns null without touching later
        // bytes.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeBackoffConfig.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(BackoffConfig value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterTypeBackoffConfig.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(BackoffConfig value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterTypeBackoffConfig.INSTANCE.write(value, buf);
        }
    }
}
