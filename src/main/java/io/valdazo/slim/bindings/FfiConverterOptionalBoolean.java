/*
 * Prefixes the boolean encoding with a presence byte. A 0 stands for null; a 1 is followed by the
 * boolean byte. The size is therefore 1 or 2.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalBoolean implements FfiConverterRustBuffer<Boolean> {
    INSTANCE;

    @Override
    public Boolean read(ByteBuffer buf) {
        // Only a zero tag means null, so any nonzero tag is read as present.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterBoolean.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Boolean value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterBoolean.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Boolean value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterBoolean.INSTANCE.write(value, buf);
        }
    }
}
