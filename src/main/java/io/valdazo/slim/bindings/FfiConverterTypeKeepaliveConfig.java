/*
 * Converts a KeepaliveConfig to and from a flat byte buffer by handing each field to its own
 * converter: three durations, then a boolean. read, allocationSize and write visit the fields in
 * the same fixed order. The layout carries no field names or tags, so a change to the order in one
 * method must be made in the other two.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeKeepaliveConfig implements FfiConverterRustBuffer<KeepaliveConfig> {
    INSTANCE;

    @Override
    public KeepaliveConfig read(ByteBuffer buf) {
        return new KeepaliveConfig(
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterBoolean.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(KeepaliveConfig value) {
        // The size is just the sum of the four field sizes, since no length prefix or header is
        // written for the record itself.
        return (
            FfiConverterDuration.INSTANCE.allocationSize(value.tcpKeepalive()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.http2Keepalive()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.timeout()) +
            FfiConverterBoolean.INSTANCE.allocationSize(value.keepAliveWhileIdle())
        );
    }

    @Override
    public void write(KeepaliveConfig value, ByteBuffer buf) {
        FfiConverterDuration.INSTANCE.write(value.tcpKeepalive(), buf);
        FfiConverterDuration.INSTANCE.write(value.http2Keepalive(), buf);
        FfiConverterDuration.INSTANCE.write(value.timeout(), buf);
        FfiConverterBoolean.INSTANCE.write(value.keepAliveWhileIdle(), buf);
    }
}
