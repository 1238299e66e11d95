/*
 * Lets a nullable ClientAuthenticationConfig pass through a buffer by prefixing
 * FfiConverterTypeClientAuthenticationConfig's encoding with 1, or by writing a lone 0 when there
 * is no value.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeClientAuthenticationConfig implements FfiConverterRustBuffer<ClientAuthenticationConfig> {
    INSTANCE;

    @Override
    public ClientAuthenticationConfig read(ByteBuffer buf) {
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeClientAuthenticationConfig.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(ClientAuthenticationConfig value) {
        // Size example: null costs 1 byte, and a value whose inner encoding is n bytes costs n +
        // 1.
        if (value == null) {
            return 1;
        } else {
            return 1 + FfiConverterTypeClientAuthenticationConfig.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(ClientAuthenticationConfig value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            buf.put((byte)1);
            FfiConverterTypeClientAuthenticationConfig.INSTANCE.write(value, buf);
        }
    }
}
