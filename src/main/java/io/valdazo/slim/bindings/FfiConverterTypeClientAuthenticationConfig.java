/*
 * Encodes ClientAuthenticationConfig as a 4-byte int tag followed by the payload of the chosen
 * variant. Tag 1 is Basic with BasicAuth, 2 is StaticJwt with StaticJwtAuth, 3 is Jwt with
 * ClientJwtAuth, and 4 is None with nothing after the tag. read dispatches on the tag, and
 * allocationSize and write deconstruct the record patterns, so a new variant needs a matching case
 * and the same tag number in all three methods.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeClientAuthenticationConfig
        implements FfiConverterRustBuffer<ClientAuthenticationConfig> {
    INSTANCE;

    @Override
    public ClientAuthenticationConfig read(ByteBuffer buf) {
        // The tag is read first and decides which converter consumes the following bytes. For
        // example, tag 3 passes buf to FfiConverterTypeClientJwtAuth.
        return switch (buf.getInt()) {
            case 1 -> new ClientAuthenticationConfig.Basic(
                    FfiConverterTypeBasicAuth.INSTANCE.read(buf));
            // StaticJwt is tag 2 and Jwt is tag 3, so swapping these numbers here without changing
            // write would decode each as the other variant.
            case 2 -> new ClientAuthenticationConfig.StaticJwt(
                    FfiConverterTypeStaticJwtAuth.INSTANCE.read(buf));
            case 3 -> new ClientAuthenticationConfig.Jwt(
                    FfiConverterTypeClientJwtAuth.INSTANCE.read(buf));
            // None reads nothing beyond its tag.
            case 4 -> new ClientAuthenticationConfig.None();
            // Tags outside 1 to 4 throw a RuntimeException after the tag bytes have been consumed.
            default -> throw new RuntimeException("invalid enum value, something is very wrong!");
        };
    }

    @Override
    public long allocationSize(ClientAuthenticationConfig value) {
        // Each size is 4 tag bytes plus the payload. For example, a Basic whose username and
        // password strings need 9 and 13 bytes totals 26.
        return switch (value) {
            case ClientAuthenticationConfig.Basic(BasicAuth config) ->
                    4L + FfiConverterTypeBasicAuth.INSTANCE.allocationSize(config);
            case ClientAuthenticationConfig.StaticJwt(StaticJwtAuth config) ->
                    4L + FfiConverterTypeStaticJwtAuth.INSTANCE.allocationSize(config);
            case ClientAuthenticationConfig.Jwt(ClientJwtAuth config) ->
                    4L + FfiConverterTypeClientJwtAuth.INSTANCE.allocationSize(config);
            // None has no payload, so its size is just the 4-byte tag.
            case ClientAuthenticationConfig.None none ->
                    4L;
        };
    }

    @Override
    public void write(ClientAuthenticationConfig value, ByteBuffer buf) {
        // Each variant writes its tag before delegating, which keeps the layout identical to what
        // read parses.
        switch (value) {
            case ClientAuthenticationConfig.Basic(BasicAuth config) -> {
                buf.putInt(1);
                FfiConverterTypeBasicAuth.INSTANCE.write(config, buf);
            }
            case ClientAuthenticationConfig.StaticJwt(StaticJwtAuth config) -> {
                buf.putInt(2);
                FfiConverterTypeStaticJwtAuth.INSTANCE.write(config, buf);
            }
            case ClientAuthenticationConfig.Jwt(ClientJwtAuth config) -> {
                buf.putInt(3);
                FfiConverterTypeClientJwtAuth.INSTANCE.write(config, buf);
            }
            // The tag alone is written for None, because read constructs it without further bytes.
            case ClientAuthenticationConfig.None none ->
                    buf.putInt(4);
        }
    }
}
