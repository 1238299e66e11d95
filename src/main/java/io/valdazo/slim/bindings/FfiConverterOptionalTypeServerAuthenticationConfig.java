/*
 * Stores an optional ServerAuthenticationConfig as a single tag byte, 0 when null and 1 when
 * present. In the present case the bytes produced by FfiConverterTypeServerAuthenticationConfig
 * follow, so read, allocationSize and write stay in step.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeServerAuthenticationConfig
        implements FfiConverterRustBuffer<ServerAuthenticationConfig> {
    INSTANCE;

    @Override
    public ServerAuthenticationConfig read(ByteBuffer buf) {
        // The tag byte is consumed even for null, so the next value starts one byte later.
        if (buf.get() == (byte) 0) {
            return null;
        }
        return FfiConverterTypeServerAuthenticationConfig.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(ServerAuthenticationConfig value) {
        if (value == null) {
            return 1L;
        } else {
            // The 1 accounts for the tag byte. For example, an inner size of 30 yields 31.
            return 1L + FfiConverterTypeServerAuthenticationConfig.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(ServerAuthenticationConfig value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte) 0);
        } else {
            // The tag must precede the payload, matching the order read expects.
            buf.put((byte) 1);
            FfiConverterTypeServerAuthenticationConfig.INSTANCE.write(value, buf);
        }
    }
}
