/*
 * Encodes an ExponentialBackoff as five consecutive fields: a Duration base, a long factor, a
 * Duration max delay, a long max attempts and a boolean jitter. Each method walks the fields in
 * that same order, passing each to the matching primitive converter.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeExponentialBackoff
    implements FfiConverterRustBuffer<ExponentialBackoff> {
  INSTANCE;

  @Override
  public ExponentialBackoff read(ByteBuffer buf) {
    // The argument order matches the order write uses. The two Duration and long pairs share
    // types, so swapping base with maxDelay, or factor with maxAttempts, would still decode
    // without error but give wrong values.
    return new ExponentialBackoff(
        FfiConverterDuration.INSTANCE.read(buf),
        FfiConverterLong.INSTANCE.read(buf),
        FfiConverterDuration.INSTANCE.read(buf),
        FfiConverterLong.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(ExponentialBackoff value) {
    // This is the sum of the five field sizes, which must equal what write puts for this value.
    return (FfiConverterDuration.INSTANCE.allocationSize(value.base()))
        + (FfiConverterLong.INSTANCE.allocationSize(value.factor()))
        + (FfiConverterDuration.INSTANCE.allocationSize(value.maxDelay()))
        + (FfiConverterLong.INSTANCE.allocationSize(value.maxAttempts()))
        + (FfiConverterBoolean.INSTANCE.allocationSize(value.jitter()));
  }

  @Override
  public void write(ExponentialBackoff value, ByteBuffer buf) {
    FfiConverterDuration.INSTANCE.write(value.base(), buf);
    FfiConverterLong.INSTANCE.write(value.factor(), buf);
    FfiConverterDuration.INSTANCE.write(value.maxDelay(), buf);
    FfiConverterLong.INSTANCE.write(value.maxAttempts(), buf);
    // Jitter goes last, so read takes it from the final bytes of the record.
    FfiConverterBoolean.INSTANCE.write(value.jitter(), buf);
  }
}
