/*
 * Serializes the IdentityProviderConfig variants as a 4-byte int tag followed by that variant's
 * payload. Tags 1 to 5 map to SharedSecret, StaticJwt, Jwt, Spire and None. read, allocationSize
 * and write must use the same numbering, or a value written as one variant would be read back as
 * another.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeIdentityProviderConfig
    implements FfiConverterRustBuffer<IdentityProviderConfig> {
  INSTANCE;

  @Override
  public IdentityProviderConfig read(ByteBuffer buf) {
    // The variable stays null only until a case assigns it; an unknown tag throws instead of
    // returning null.
    IdentityProviderConfig config = null;
    // This consumes the 4-byte tag and leaves the buffer positioned at the variant's payload.
    switch (buf.getInt()) {
      case 1 -> {
        // The id string is read before the data string, the order in which write puts them.
        config =
            new IdentityProviderConfig.SharedSecret(
                FfiConverterString.INSTANCE.read(buf), FfiConverterString.INSTANCE.read(buf));
      }
      case 2 -> {
        config =
            new IdentityProviderConfig.StaticJwt(FfiConverterTypeStaticJwtAuth.INSTANCE.read(buf));
      }
      case 3 -> {
        config = new IdentityProviderConfig.Jwt(FfiConverterTypeClientJwtAuth.INSTANCE.read(buf));
      }
      case 4 -> {
        config = new IdentityProviderConfig.Spire(FfiConverterTypeSpireConfig.INSTANCE.read(buf));
      }
      case 5 -> {
        // None carries no payload, so nothing after the tag is read.
        config = new IdentityProviderConfig.None();
      }
      // A tag outside 1 to 5 means the bytes do not hold a value written by this converter, so
      // decoding stops with an exception.
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    }
    return config;
  }

  @Override
  public long allocationSize(IdentityProviderConfig value) {
    // Each size is 4 for the tag plus the payload size: None is just 4, and SharedSecret is 4 plus
    // both string sizes. The switch has no default, so it compiles only while it covers every
    // variant, and a null value throws NullPointerException.
    return switch (value) {
      case IdentityProviderConfig.SharedSecret(String id, String data) ->
          ((4L)
              + (FfiConverterString.INSTANCE.allocationSize(id))
              + (FfiConverterString.INSTANCE.allocationSize(data)));
      case IdentityProviderConfig.StaticJwt(StaticJwtAuth config) ->
          ((4L) + (FfiConverterTypeStaticJwtAuth.INSTANCE.allocationSize(config)));
      case IdentityProviderConfig.Jwt(ClientJwtAuth config) ->
          ((4L) + (FfiConverterTypeClientJwtAuth.INSTANCE.allocationSize(config)));
      case IdentityProviderConfig.Spire(SpireConfig config) ->
          ((4L) + (FfiConverterTypeSpireConfig.INSTANCE.allocationSize(config)));
      case IdentityProviderConfig.None none -> (4L);
    };
  }

  @Override
  public void write(IdentityProviderConfig value, ByteBuffer buf) {
    // The tag is written first and then the payload, mirroring read; the numbers here must match
    // the cases there.
    switch (value) {
      case IdentityProviderConfig.SharedSecret(String id, String data) -> {
        buf.putInt(1);
        FfiConverterString.INSTANCE.write(id, buf);
        FfiConverterString.INSTANCE.write(data, buf);
      }
      case IdentityProviderConfig.StaticJwt(StaticJwtAuth config) -> {
        buf.putInt(2);
        FfiConverterTypeStaticJwtAuth.INSTANCE.write(config, buf);
      }
      case IdentityProviderConfig.Jwt(ClientJwtAuth config) -> {
        buf.putInt(3);
        FfiConverterTypeClientJwtAuth.INSTANCE.write(config, buf);
      }
      case IdentityProviderConfig.Spire(SpireConfig config) -> {
        buf.putInt(4);
        FfiConverterTypeSpireConfig.INSTANCE.write(config, buf);
      }
      case IdentityProviderConfig.None none -> {
        buf.putInt(5);
      }
    }
  }
}
