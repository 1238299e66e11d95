/*
 * Encodes StaticJwtAuth as its tokenFile string followed by its duration, using the string and
 * duration converters. read consumes the same two values in that order, so the three methods must
 * change together.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeStaticJwtAuth implements FfiConverterRustBuffer<StaticJwtAuth> {
  INSTANCE;

  @Override
  public StaticJwtAuth read(ByteBuffer buf) {
    return new StaticJwtAuth(
        FfiConverterString.INSTANCE.read(buf), FfiConverterDuration.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(StaticJwtAuth value) {
    return (FfiConverterString.INSTANCE.allocationSize(value.tokenFile())
        + FfiConverterDuration.INSTANCE.allocationSize(value.duration()));
  }

  @Override
  public void write(StaticJwtAuth value, ByteBuffer buf) {
    FfiConverterString.INSTANCE.write(value.tokenFile(), buf);
    FfiConverterDuration.INSTANCE.write(value.duration(), buf);
  }
}
