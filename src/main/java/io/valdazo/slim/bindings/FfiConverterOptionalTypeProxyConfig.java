/*
 * Maps a possibly null ProxyConfig onto a byte buffer. A leading byte of 0 means null, and 1 means
 * a FfiConverterTypeProxyConfig payload follows.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterOptionalTypeProxyConfig implements FfiConverterRustBuffer<ProxyConfig> {
    INSTANCE;

    @Override
    public ProxyConfig read(ByteBuffer buf) {
        // Any nonzero leading byte is treated as present and hands the remaining bytes to the
        // inner converter.
        if (buf.get() == (byte)0) {
            return null;
        }
        return FfiConverterTypeProxyConfig.INSTANCE.read(buf);
    }

    @Override
    public long allocationSize(ProxyConfig value) {
        // The size counts the leading byte in both branches, e.g. a 40-byte config gives 41.
        if (value == null) {
            return 1L;
        } else {
            return 1L + FfiConverterTypeProxyConfig.INSTANCE.allocationSize(value);
        }
    }

    @Override
    public void write(ProxyConfig value, ByteBuffer buf) {
        if (value == null) {
            buf.put((byte)0);
        } else {
            // The prefix is put before delegating so that read sees it first.
            buf.put((byte)1);
            FfiConverterTypeProxyConfig.INSTANCE.write(value, buf);
        }
    }
}
