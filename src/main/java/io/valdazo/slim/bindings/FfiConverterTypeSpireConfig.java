/*
 * Serializes SpireConfig as two optional strings, socketPath and targetSpiffeId, followed by two
 * string sequences, jwtAudiences and trustDomains. Each pair shares a converter type, so swapping
 * the two members of a pair would still decode without error but put each value in the wrong
 * field. For that reason the order must stay identical in read, allocationSize and write.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeSpireConfig implements FfiConverterRustBuffer<SpireConfig> {
  INSTANCE;

  @Override
  public SpireConfig read(ByteBuffer buf) {
    return new SpireConfig(
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterSequenceString.INSTANCE.read(buf),
        FfiConverterSequenceString.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(SpireConfig value) {
    return (FfiConverterOptionalString.INSTANCE.allocationSize(value.socketPath())
        + FfiConverterOptionalString.INSTANCE.allocationSize(value.targetSpiffeId())
        + FfiConverterSequenceString.INSTANCE.allocationSize(value.jwtAudiences())
        + FfiConverterSequenceString.INSTANCE.allocationSize(value.trustDomains()));
  }

  @Override
  public void write(SpireConfig value, ByteBuffer buf) {
    FfiConverterOptionalString.INSTANCE.write(value.socketPath(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.targetSpiffeId(), buf);
    FfiConverterSequenceString.INSTANCE.write(value.jwtAudiences(), buf);
    FfiConverterSequenceString.INSTANCE.write(value.trustDomains(), buf);
  }
}
