/*
 * Serializes JwtKeyData as a 4-byte int tag, 1 for Data and 2 for File, followed by the variant's
 * single string.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeJwtKeyData implements FfiConverterRustBuffer<JwtKeyData> {
  INSTANCE;

  @Override
  public JwtKeyData read(ByteBuffer buf) {
    // The variable stays null only until a case assigns it; an unknown tag throws.
    JwtKeyData data = null;
    switch (buf.getInt()) {
      case 1 -> {
        data = new JwtKeyData.Data(FfiConverterString.INSTANCE.read(buf));
      }
      case 2 -> {
        data = new JwtKeyData.File(FfiConverterString.INSTANCE.read(buf));
      }
      // Any tag other than 1 or 2 throws instead of returning a partial value.
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    }
    return data;
  }

  @Override
  public long allocationSize(JwtKeyData value) {
    // Both variants cost 4 bytes for the tag plus the string's size; for File("k.pem") that is 4
    // plus whatever the string converter reports for "k.pem".
    return switch (value) {
      case JwtKeyData.Data(String v) -> ((4L) + (FfiConverterString.INSTANCE.allocationSize(v)));
      case JwtKeyData.File(String path) ->
          ((4L) + (FfiConverterString.INSTANCE.allocationSize(path)));
    };
  }

  @Override
  public void write(JwtKeyData value, ByteBuffer buf) {
    // The tag must be written before the string, since read takes the tag first to pick the
    // variant.
    switch (value) {
      case JwtKeyData.Data(String v) -> {
        buf.putInt(1);
        FfiConverterString.INSTANCE.write(v, buf);
      }
      case JwtKeyData.File(String path) -> {
        buf.putInt(2);
        FfiConverterString.INSTANCE.write(path, buf);
      }
    }
  }
}
