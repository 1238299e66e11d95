/*
 * Encodes a JwtKeyConfig as three values in turn, algorithm, key format and key data, each through
 * its own converter.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeJwtKeyConfig implements FfiConverterRustBuffer<JwtKeyConfig> {
  INSTANCE;

  @Override
  public JwtKeyConfig read(ByteBuffer buf) {
    // The key data comes last, so its tag is read only after algorithm and format have been
    // consumed.
    return new JwtKeyConfig(
        FfiConverterTypeJwtAlgorithm.INSTANCE.read(buf),
        FfiConverterTypeJwtKeyFormat.INSTANCE.read(buf),
        FfiConverterTypeJwtKeyData.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(JwtKeyConfig value) {
    // The total is the three converters' sizes; key data counts its 4-byte tag plus its string.
    return (FfiConverterTypeJwtAlgorithm.INSTANCE.allocationSize(value.algorithm()))
        + (FfiConverterTypeJwtKeyFormat.INSTANCE.allocationSize(value.format()))
        + (FfiConverterTypeJwtKeyData.INSTANCE.allocationSize(value.key()));
  }

  @Override
  public void write(JwtKeyConfig value, ByteBuffer buf) {
    FfiConverterTypeJwtAlgorithm.INSTANCE.write(value.algorithm(), buf);
    FfiConverterTypeJwtKeyFormat.INSTANCE.write(value.format(), buf);
    FfiConverterTypeJwtKeyData.INSTANCE.write(value.key(), buf);
  }
}
