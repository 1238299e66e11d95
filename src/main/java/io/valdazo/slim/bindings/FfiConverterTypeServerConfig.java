/*
 * Converts a ServerConfig to and from a byte buffer as eleven fields in a fixed order. The order
 * is the endpoint string, TLS server settings, an optional HTTP/2 flag, three optional ints, two
 * optional longs, optional keepalive parameters, optional authentication and an optional metadata
 * string. read, allocationSize and write walk the same sequence. Nested records and optional
 * wrappers are encoded by their own converters. The endpoint and TLS fields use non-optional
 * converters, while the others may be absent.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeServerConfig implements FfiConverterRustBuffer<ServerConfig> {
    INSTANCE;

    @Override
    public ServerConfig read(ByteBuffer buf) {
        // The three optional ints and the two optional longs sit next to each other with no tags,
        // so each one is identified only by its position. A reordering here without the same
        // change in write would silently swap values such as the frame size and the stream limit.
        return new ServerConfig(
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterTypeTlsServerConfig.INSTANCE.read(buf),
            FfiConverterOptionalBoolean.INSTANCE.read(buf),
            FfiConverterOptionalInteger.INSTANCE.read(buf),
            FfiConverterOptionalInteger.INSTANCE.read(buf),
            FfiConverterOptionalInteger.INSTANCE.read(buf),
            FfiConverterOptionalLong.INSTANCE.read(buf),
            FfiConverterOptionalLong.INSTANCE.read(buf),
            FfiConverterOptionalTypeKeepaliveServerParameters.INSTANCE.read(buf),
            FfiConverterOptionalTypeServerAuthenticationConfig.INSTANCE.read(buf),
            FfiConverterOptionalString.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(ServerConfig value) {
        // Optional fields use their optional converters here too, so an absent value is sized the
        // same way write encodes it.
        return (
            FfiConverterString.INSTANCE.allocationSize(value.endpoint()) +
            FfiConverterTypeTlsServerConfig.INSTANCE.allocationSize(value.tls()) +
            FfiConverterOptionalBoolean.INSTANCE.allocationSize(value.http2Only()) +
            FfiConverterOptionalInteger.INSTANCE.allocationSize(value.maxFrameSize()) +
            FfiConverterOptionalInteger.INSTANCE.allocationSize(value.maxConcurrentStreams()) +
            FfiConverterOptionalInteger.INSTANCE.allocationSize(value.maxHeaderListSize()) +
            FfiConverterOptionalLong.INSTANCE.allocationSize(value.readBufferSize()) +
            FfiConverterOptionalLong.INSTANCE.allocationSize(value.writeBufferSize()) +
            FfiConverterOptionalTypeKeepaliveServerParameters.INSTANCE.allocationSize(value.keepalive()) +
            FfiConverterOptionalTypeServerAuthenticationConfig.INSTANCE.allocationSize(value.auth()) +
            FfiConverterOptionalString.INSTANCE.allocationSize(value.metadata())
        );
    }

    @Override
    public void write(ServerConfig value, ByteBuffer buf) {
        // The write order must match the constructor order in read, since the reader has no field
        // markers to resync on.
        FfiConverterString.INSTANCE.write(value.endpoint(), buf);
        FfiConverterTypeTlsServerConfig.INSTANCE.write(value.tls(), buf);
        FfiConverterOptionalBoolean.INSTANCE.write(value.http2Only(), buf);
        FfiConverterOptionalInteger.INSTANCE.write(value.maxFrameSize(), buf);
        FfiConverterOptionalInteger.INSTANCE.write(value.maxConcurrentStreams(), buf);
        FfiConverterOptionalInteger.INSTANCE.write(value.maxHeaderListSize(), buf);
        FfiConverterOptionalLong.INSTANCE.write(value.readBufferSize(), buf);
        FfiConverterOptionalLong.INSTANCE.write(value.writeBufferSize(), buf);
        // Keepalive and auth are handed to optional wrappers around the converters for
        // KeepaliveServerParameters and ServerAuthenticationConfig, so their nested layouts are
        // written after whatever marker the wrapper emits.
        FfiConverterOptionalTypeKeepaliveServerParameters.INSTANCE.write(value.keepalive(), buf);
        FfiConverterOptionalTypeServerAuthenticationConfig.INSTANCE.write(value.auth(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.metadata(), buf);
    }
}
