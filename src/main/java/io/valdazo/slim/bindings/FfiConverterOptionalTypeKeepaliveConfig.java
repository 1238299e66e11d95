/*
 * Encodes an optional KeepaliveConfig as a one-byte presence flag. When the flag is 1, the bytes
 * written by FfiConverterTypeKeepaliveConfig follow it; when it is 0, nothing follows.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeKeepaliveConfig implements FfiConverterRustBuffer<KeepaliveConfig> {
    INSTANCE;

    @Override
    public KeepaliveConfig read(ByteBuffer buf) {
        // The flag byte is consumed first. Any nonzero flag, not only 1, causes the inner value to
        // be read.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeKeepaliveConfig.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(KeepaliveConfig value) {
        // An absent value needs only the flag byte, so null gives 1.
        if (value == null) {
            return 1L;
        } else {
            return 1L + FfiConverterTypeKeepaliveConfig.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(KeepaliveConfig value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            // The flag must come before the inner bytes because read checks it first.
            buf.put((byte)1);
            FfiConverterTypeKeepaliveConfig.INSTANCE.write(value, buf);
        }
    }
}
