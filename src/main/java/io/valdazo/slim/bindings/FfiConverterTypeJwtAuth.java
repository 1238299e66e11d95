/*
 * Converts a JwtAuth to and from a ByteBuffer as a key type, an optional audience list, optional
 * issuer and subject strings, and a Duration, always in that order.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeJwtAuth implements FfiConverterRustBuffer<JwtAuth> {
  INSTANCE;

  @Override
  public JwtAuth read(ByteBuffer buf) {
    // The key type is itself tagged, so its converter reads a tag and any key config before the
    // audience; each later field starts where the one before it stopped.
    return new JwtAuth(
        FfiConverterTypeJwtKeyType.INSTANCE.read(buf),
        FfiConverterOptionalSequenceString.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterDuration.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(JwtAuth value) {
    // This is the sum of the five field sizes; the optional converters decide how much an absent
    // value takes.
    return (FfiConverterTypeJwtKeyType.INSTANCE.allocationSize(value.key()))
        + (FfiConverterOptionalSequenceString.INSTANCE.allocationSize(value.audience()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.issuer()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.subject()))
        + (FfiConverterDuration.INSTANCE.allocationSize(value.duration()));
  }

  @Override
  public void write(JwtAuth value, ByteBuffer buf) {
    // The field order here fixes the layout read expects. Issuer and subject share a type, so
    // swapping them would go unnoticed until the values are checked.
    FfiConverterTypeJwtKeyType.INSTANCE.write(value.key(), buf);
    FfiConverterOptionalSequenceString.INSTANCE.write(value.audience(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.issuer(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.subject(), buf);
    FfiConverterDuration.INSTANCE.write(value.duration(), buf);
  }
}
