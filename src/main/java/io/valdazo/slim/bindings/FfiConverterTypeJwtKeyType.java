/*
 * Encodes JwtKeyType as a 4-byte int tag: 1 for Encoding, 2 for Decoding and 3 for Autoresolve.
 * The first two carry a JwtKeyConfig payload and Autoresolve carries none. Encoding and Decoding
 * have the same payload, so only the tag tells them apart.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeJwtKeyType implements FfiConverterRustBuffer<JwtKeyType> {
  INSTANCE;

  @Override
  public JwtKeyType read(ByteBuffer buf) {
    JwtKeyType type = null;
    // Reads the tag, then for tags 1 and 2 the nested key config, which in turn reads algorithm,
    // format and a tagged key data.
    switch (buf.getInt()) {
      case 1 -> {
        type = new JwtKeyType.Encoding(FfiConverterTypeJwtKeyConfig.INSTANCE.read(buf));
      }
      case 2 -> {
        type = new JwtKeyType.Decoding(FfiConverterTypeJwtKeyConfig.INSTANCE.read(buf));
      }
      case 3 -> {
        // No payload follows tag 3.
        type = new JwtKeyType.Autoresolve();
      }
      // Unknown tags throw, because no variant can be built from them.
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    }
    return type;
  }

  @Override
  public long allocationSize(JwtKeyType value) {
    // For Autoresolve the size is just the 4-byte tag; Encoding and Decoding add the key config's
    // size. With no default branch, the switch must cover every variant, and it throws
    // NullPointerException on null.
    return switch (value) {
      case JwtKeyType.Encoding(JwtKeyConfig key) ->
          ((4L) + (FfiConverterTypeJwtKeyConfig.INSTANCE.allocationSize(key)));
      case JwtKeyType.Decoding(JwtKeyConfig key) ->
          ((4L) + (FfiConverterTypeJwtKeyConfig.INSTANCE.allocationSize(key)));
      case JwtKeyType.Autoresolve autoresolve -> (4L);
    };
  }

  @Override
  public void write(JwtKeyType value, ByteBuffer buf) {
    // Mirrors read: the tag goes first, then the key config for the two variants that have one.
    switch (value) {
      case JwtKeyType.Encoding(JwtKeyConfig key) -> {
        buf.putInt(1);
        FfiConverterTypeJwtKeyConfig.INSTANCE.write(key, buf);
      }
      case JwtKeyType.Decoding(JwtKeyConfig key) -> {
        buf.putInt(2);
        FfiConverterTypeJwtKeyConfig.INSTANCE.write(key, buf);
      }
      case JwtKeyType.Autoresolve autoresolve -> {
        buf.putInt(3);
      }
    }
  }
}
