/*
 * Converts a SessionConfig to and from a ByteBuffer by chaining one converter per field: session
 * type, the MLS flag, an optional retry count, an optional interval and a string-to-string
 * metadata map. read, allocationSize and write walk these five fields in the same order. The
 * buffer holds the values back to back with no field names, so reordering one method without the
 * others would misread every field after the change.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeSessionConfig implements FfiConverterRustBuffer<SessionConfig> {
  INSTANCE;

  @Override
  public SessionConfig read(ByteBuffer buf) {
    return new SessionConfig(
        FfiConverterTypeSessionType.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterOptionalInteger.INSTANCE.read(buf),
        FfiConverterOptionalDuration.INSTANCE.read(buf),
        FfiConverterMapStringString.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(SessionConfig value) {
    return (FfiConverterTypeSessionType.INSTANCE.allocationSize(value.sessionType())
        + FfiConverterBoolean.INSTANCE.allocationSize(value.enableMls())
        + FfiConverterOptionalInteger.INSTANCE.allocationSize(value.maxRetries())
        + FfiConverterOptionalDuration.INSTANCE.allocationSize(value.interval())
        + FfiConverterMapStringString.INSTANCE.allocationSize(value.metadata()));
  }

  @Override
  public void write(SessionConfig value, ByteBuffer buf) {
    FfiConverterTypeSessionType.INSTANCE.write(value.sessionType(), buf);
    FfiConverterBoolean.INSTANCE.write(value.enableMls(), buf);
    FfiConverterOptionalInteger.INSTANCE.write(value.maxRetries(), buf);
    FfiConverterOptionalDuration.INSTANCE.write(value.interval(), buf);
    FfiConverterMapStringString.INSTANCE.write(value.metadata(), buf);
  }
}
