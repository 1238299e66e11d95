/*
 * Converts ServerAuthenticationConfig, a set of three variants, to and from a byte buffer. Each
 * value starts with a four-byte int tag: 1 is Basic, 2 is Jwt and 3 is None. Basic and Jwt are
 * followed by their nested config, and None by nothing. read decodes the tag and then the payload.
 * allocationSize and write switch on the subtype. The tag numbers must match across all three
 * methods.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeServerAuthenticationConfig implements FfiConverterRustBuffer<ServerAuthenticationConfig> {
    INSTANCE;

    @Override
    public ServerAuthenticationConfig read(ByteBuffer buf) {
        ServerAuthenticationConfig result;
        // The tag is read first because it decides which nested converter, if any, consumes the
        // following bytes.
        int variant = buf.getInt();
        switch (variant) {
            case 1 -> result = new ServerAuthenticationConfig.Basic(
                FfiConverterTypeBasicAuth.INSTANCE.read(buf)
            );
            case 2 -> result = new ServerAuthenticationConfig.Jwt(
                FfiConverterTypeJwtAuth.INSTANCE.read(buf)
            );
            // None has no payload, so reading it consumes only the four tag bytes already taken.
            case 3 -> result = new ServerAuthenticationConfig.None();
            // An unknown tag means the bytes cannot be decoded, so reading stops with an
            // exception.
            default -> throw new RuntimeException("invalid enum value, something is very wrong!");
        }
        return result;
    }

    @Override
    public long allocationSize(ServerAuthenticationConfig value) {
        return switch (value) {
            // For Basic and Jwt the size is the 4-byte tag plus the nested config's size. None is
            // just the tag, so it gives 4.
            case ServerAuthenticationConfig.Basic(var config) -> 4L + FfiConverterTypeBasicAuth.INSTANCE.allocationSize(config);
            case ServerAuthenticationConfig.Jwt(var config) -> 4L + FfiConverterTypeJwtAuth.INSTANCE.allocationSize(config);
            case ServerAuthenticationConfig.None none -> 4L;
            default -> throw new MatchException(null, null);
        };
    }

    @Override
    public void write(ServerAuthenticationConfig value, ByteBuffer buf) {
        switch (value) {
            case ServerAuthenticationConfig.Basic(var config) -> {
                buf.putInt(1);
                FfiConverterTypeBasicAuth.INSTANCE.write(config, buf);
            }
            case ServerAuthenticationConfig.Jwt(var config) -> {
                buf.putInt(2);
                FfiConverterTypeJwtAuth.INSTANCE.write(config, buf);
            }
            case ServerAuthenticationConfig.None none -> {
                // Only the tag is written for None, which matches the 4 bytes counted by
                // allocationSize.
                buf.putInt(3);
            }
            default -> throw new MatchException(null, null);
        }
    }
}
