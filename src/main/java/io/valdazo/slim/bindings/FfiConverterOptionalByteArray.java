/*
 * Adds a presence byte in front of the length-prefixed byte array encoding. A null array costs 1
 * byte, and a 3-byte array costs 1 + 4 + 3 = 8.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalByteArray implements FfiConverterRustBuffer<byte[]> {
    INSTANCE;

    @Override
    public byte[] read(ByteBuffer buf) {
        // A zero tag returns null without consuming any further bytes. Any other tag reads the
        // length and data that follow.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterByteArray.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(byte[] value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterByteArray.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(byte[] value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterByteArray.INSTANCE.write(value, buf);
        }
    }
}
