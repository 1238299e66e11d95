/*
 * Serializes TracingConfig as the logLevel string, then the displayThreadNames and
 * displayThreadIds booleans, then the filters string sequence. The two booleans share a converter
 * and sit side by side, so keeping their order identical in read, allocationSize and write is what
 * stops names and ids from trading places.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeTracingConfig implements FfiConverterRustBuffer<TracingConfig> {
  INSTANCE;

  @Override
  public TracingConfig read(ByteBuffer buf) {
    return new TracingConfig(
        FfiConverterString.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterSequenceString.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(TracingConfig value) {
    return (FfiConverterString.INSTANCE.allocationSize(value.logLevel())
        + FfiConverterBoolean.INSTANCE.allocationSize(value.displayThreadNames())
        + FfiConverterBoolean.INSTANCE.allocationSize(value.displayThreadIds())
        + FfiConverterSequenceString.INSTANCE.allocationSize(value.filters()));
  }

  @Override
  public void write(TracingConfig value, ByteBuffer buf) {
    FfiConverterString.INSTANCE.write(value.logLevel(), buf);
    FfiConverterBoolean.INSTANCE.write(value.displayThreadNames(), buf);
    FfiConverterBoolean.INSTANCE.write(value.displayThreadIds(), buf);
    FfiConverterSequenceString.INSTANCE.write(value.filters(), buf);
  }
}
