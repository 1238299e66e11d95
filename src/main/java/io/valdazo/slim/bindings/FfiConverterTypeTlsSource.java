/*
 * Encodes the four TlsSource variants as a 4-byte tag followed by the variant's fields: 1 for Pem
 * and 2 for File each carry two strings, 3 for Spire carries a nested SpireConfig, and 4 for None
 * carries nothing. Pem and File have the same byte shape and differ only in their tag, so the tag
 * alone decides which variant the two strings rebuild.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeTlsSource implements FfiConverterRustBuffer<TlsSource> {
  INSTANCE;

  @Override
  public TlsSource read(ByteBuffer buf) {
    return switch (buf.getInt()) {
      // The two string reads are evaluated left to right, so the first string on the buffer
      // becomes the first constructor argument. write puts cert before key to match this order.
      case 1 ->
          new TlsSource.Pem(
              FfiConverterString.INSTANCE.read(buf), FfiConverterString.INSTANCE.read(buf));
      case 2 ->
          new TlsSource.File(
              FfiConverterString.INSTANCE.read(buf), FfiConverterString.INSTANCE.read(buf));
      case 3 -> new TlsSource.Spire(FfiConverterTypeSpireConfig.INSTANCE.read(buf));
      case 4 -> new TlsSource.None();
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    };
  }

  @Override
  public long allocationSize(TlsSource value) {
    // For example, a Pem value costs 4 tag bytes plus the string converter's size for cert and for
    // key, while None costs only the 4 tag bytes.
    if (value instanceof TlsSource.Pem pem) {
      return (4L
          + FfiConverterString.INSTANCE.allocationSize(pem.cert())
          + FfiConverterString.INSTANCE.allocationSize(pem.key()));
    }
    if (value instanceof TlsSource.File file) {
      return (4L
          + FfiConverterString.INSTANCE.allocationSize(file.cert())
          + FfiConverterString.INSTANCE.allocationSize(file.key()));
    }
    if (value instanceof TlsSource.Spire spire) {
      return (4L + FfiConverterTypeSpireConfig.INSTANCE.allocationSize(spire.config()));
    }
    if (value instanceof TlsSource.None) {
      return 4L;
    }
    throw new MatchException(null, null);
  }

  @Override
  public void write(TlsSource value, ByteBuffer buf) {
    if (value instanceof TlsSource.Pem pem) {
      buf.putInt(1);
      FfiConverterString.INSTANCE.write(pem.cert(), buf);
      FfiConverterString.INSTANCE.write(pem.key(), buf);
    }
    if (value instanceof TlsSource.File file) {
      buf.putInt(2);
      FfiConverterString.INSTANCE.write(file.cert(), buf);
      FfiConverterString.INSTANCE.write(file.key(), buf);
    }
    if (value instanceof TlsSource.Spire spire) {
      buf.putInt(3);
      FfiConverterTypeSpireConfig.INSTANCE.write(spire.config(), buf);
    }
    if (value instanceof TlsSource.None) {
      buf.putInt(4);
    }
  }
}
