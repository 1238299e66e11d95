/*
 * Writes an optional Name as a 0/1 prefix byte followed, only when present, by the
 * FfiConverterTypeName encoding of the value.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeName implements FfiConverterRustBuffer<Name> {
    INSTANCE;

    @Override
    public Name read(ByteBuffer buf) {
        // Reading the prefix advances buf by one byte whichever branch is taken.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeName.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(Name value) {
        // A null Name costs exactly the 1 prefix byte, and a present one costs 1 more than its
        // inner size.
        if (value == null) {
            return 1L;
        } else {
            return 1L + FfiConverterTypeName.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(Name value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterTypeName.INSTANCE.write(value, buf);
        }
    }
}
