package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Adds a presence byte in front of the length-prefixed UTF-8 string encoding. Null takes 1 byte;
 * "hi" reserves 1 + 4 + 6 = 11 bytes but writes only 1 + 4 + 2 = 7.
 */
public enum FfiConverterOptionalString implements FfiConverterRustBuffer<String> {
    INSTANCE;

    @Override
    public String read(ByteBuffer buf) {
        // A zero tag means null. Any other tag reads a 4-byte length followed by that many UTF-8
        // bytes.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterString.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(String value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterString.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(String value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterString.INSTANCE.write(value, buf);
        }
    }
}
