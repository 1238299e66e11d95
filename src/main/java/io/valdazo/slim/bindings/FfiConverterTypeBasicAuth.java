/*
 * Encodes BasicAuth as two consecutive strings, username then password, each handled by
 * FfiConverterString.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeBasicAuth implements FfiConverterRustBuffer<BasicAuth> {
    INSTANCE;

    @Override
    public BasicAuth read(ByteBuffer buf) {
        // Java evaluates the arguments left to right, so the first string read fills the first
        // component, matching write, which puts the username first.
        return new BasicAuth(
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(BasicAuth value) {
        // The size is the sum of the two string sizes, with no extra header bytes.
        return FfiConverterString.INSTANCE.allocationSize(value.username()) +
               FfiConverterString.INSTANCE.allocationSize(value.password());
    }

    @Override
    public void write(BasicAuth value, ByteBuffer buf) {
        // The username is written before the password, and read depends on this order.
        FfiConverterString.INSTANCE.write(value.username(), buf);
        FfiConverterString.INSTANCE.write(value.password(), buf);
    }
}
