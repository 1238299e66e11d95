/*
 * Encodes IdentityVerifierConfig variants as a 4-byte int tag plus payload: 1 SharedSecret, 2 Jwt,
 * 3 Spire, 4 None. This numbering differs from the provider converter, where Jwt is 3 and None is
 * 5, so bytes written by one of these converters cannot be decoded by the other.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeIdentityVerifierConfig
    implements FfiConverterRustBuffer<IdentityVerifierConfig> {
  INSTANCE;

  @Override
  public IdentityVerifierConfig read(ByteBuffer buf) {
    IdentityVerifierConfig config = null;
    // Reads the tag and dispatches; each case then reads only its own payload fields.
    switch (buf.getInt()) {
      case 1 -> {
        config =
            new IdentityVerifierConfig.SharedSecret(
                FfiConverterString.INSTANCE.read(buf), FfiConverterString.INSTANCE.read(buf));
      }
      case 2 -> {
        // The payload is a JwtAuth, decoded by its own converter starting right after the tag.
        config = new IdentityVerifierConfig.Jwt(FfiConverterTypeJwtAuth.INSTANCE.read(buf));
      }
      case 3 -> {
        config = new IdentityVerifierConfig.Spire(FfiConverterTypeSpireConfig.INSTANCE.read(buf));
      }
      case 4 -> {
        config = new IdentityVerifierConfig.None();
      }
      // Tags other than 1 to 4 throw, since no variant matches.
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    }
    return config;
  }

  @Override
  public long allocationSize(IdentityVerifierConfig value) {
    // The size is 4 for the tag plus the payload; for SharedSecret("a", "b") that is 4 plus the
    // two string sizes, and None is 4 alone. With no default branch, a new variant must be added
    // here before this compiles.
    return switch (value) {
      case IdentityVerifierConfig.SharedSecret(String id, String data) ->
          ((4L)
              + (FfiConverterString.INSTANCE.allocationSize(id))
              + (FfiConverterString.INSTANCE.allocationSize(data)));
      case IdentityVerifierConfig.Jwt(JwtAuth config) ->
          ((4L) + (FfiConverterTypeJwtAuth.INSTANCE.allocationSize(config)));
      case IdentityVerifierConfig.Spire(SpireConfig config) ->
          ((4L) + (FfiConverterTypeSpireConfig.INSTANCE.allocationSize(config)));
      case IdentityVerifierConfig.None none -> (4L);
    };
  }

  @Override
  public void write(IdentityVerifierConfig value, ByteBuffer buf) {
    // The tag goes before the payload, using the same numbers read switches on.
    switch (value) {
      case IdentityVerifierConfig.SharedSecret(String id, String data) -> {
        buf.putInt(1);
        FfiConverterString.INSTANCE.write(id, buf);
        FfiConverterString.INSTANCE.write(data, buf);
      }
      case IdentityVerifierConfig.Jwt(JwtAuth config) -> {
        buf.putInt(2);
        FfiConverterTypeJwtAuth.INSTANCE.write(config, buf);
      }
      case IdentityVerifierConfig.Spire(SpireConfig config) -> {
        buf.putInt(3);
        FfiConverterTypeSpireConfig.INSTANCE.write(config, buf);
      }
      case IdentityVerifierConfig.None none -> {
        buf.putInt(4);
      }
    }
  }
}
