/*
 * Handles a nullable KeepaliveServerParameters as one marker byte, 0 for null and 1 for present.
 * When the marker is 1, the encoding from FfiConverterTypeKeepaliveServerParameters follows, and
 * the three methods must keep this same layout.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeKeepaliveServerParameters
        implements FfiConverterRustBuffer<KeepaliveServerParameters> {
    INSTANCE;

    @Override
    public KeepaliveServerParameters read(ByteBuffer buf) {
        // read takes one byte off buf before deciding, so the buffer position advances even when
        // the result is null.
        if (buf.get() == (byte) 0) {
            return null;
        }
        return FfiConverterTypeKeepaliveServerParameters.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(KeepaliveServerParameters value) {
        if (value == null) {
            return 1L;
        } else {
            // One byte for the marker plus the inner size: a 24-byte payload needs 25.
            return 1L + FfiConverterTypeKeepaliveServerParameters.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(KeepaliveServerParameters value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte) 0);
        } else {
            // The marker 1 written here is what read tests against 0.
            buf.put((byte) 1);
            FfiConverterTypeKeepaliveServerParameters.INSTANCE.write(value, buf);
        }
    }
}
