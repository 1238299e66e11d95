/*
 * Adds a leading presence byte to FfiConverterSequenceString, so a null list is written as a
 * single 0 and a present list as 1 plus its encoding.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;

public enum FfiConverterOptionalSequenceString implements FfiConverterRustBuffer<List<String>> {
    INSTANCE;

    @Override
    public List<String> read(ByteBuffer buf) {
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterSequenceString.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(List<String> value) {
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterSequenceString.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(List<String> value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            // This is the extra byte that allocationSize adds on top of the inner size.
            buf.put((byte)1);
            FfiConverterSequenceString.INSTANCE.write(value, buf);
        }
    }
}
