/*
 * Converts a FixedIntervalBackoff to and from a ByteBuffer as a Duration interval followed by a
 * long max attempts.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeFixedIntervalBackoff
    implements FfiConverterRustBuffer<FixedIntervalBackoff> {
  INSTANCE;

  @Override
  public FixedIntervalBackoff read(ByteBuffer buf) {
    // Left-to-right argument evaluation takes the interval off the buffer before maxAttempts,
    // matching write.
    return new FixedIntervalBackoff(
        FfiConverterDuration.INSTANCE.read(buf), FfiConverterLong.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(FixedIntervalBackoff value) {
    // The total is the two field sizes added together, with no tag or length prefix.
    return (FfiConverterDuration.INSTANCE.allocationSize(value.interval()))
        + (FfiConverterLong.INSTANCE.allocationSize(value.maxAttempts()));
  }

  @Override
  public void write(FixedIntervalBackoff value, ByteBuffer buf) {
    FfiConverterDuration.INSTANCE.write(value.interval(), buf);
    FfiConverterLong.INSTANCE.write(value.maxAttempts(), buf);
  }
}
