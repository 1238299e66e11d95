/*
 * Wraps FfiConverterMapStringString with a one-byte tag so that a null map can cross the buffer: a
 * lone 0 means null, and 1 is followed by the map's own encoding.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.Map;

public enum FfiConverterOptionalMapStringString implements FfiConverterRustBuffer<Map<String,String>> {
    INSTANCE;

    @Override
    public Map<String,String> read(ByteBuffer buf) {
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterMapStringString.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Map<String,String> value) {
        // A null needs just the tag byte; otherwise the size is one more than the inner encoder
        // reports.
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterMapStringString.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Map<String,String> value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterMapStringString.INSTANCE.write(value, buf);
        }
    }
}
