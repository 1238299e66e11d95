/*
 * Serializes a DataplaneConfig as two sequences, servers then clients, each handled by its own
 * sequence converter; read, allocationSize and write all keep that order.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeDataplaneConfig implements FfiConverterRustBuffer<DataplaneConfig> {
  INSTANCE;

  @Override
  public DataplaneConfig read(ByteBuffer buf) {
    // Servers must be read before clients because both come from the same advancing buffer
    // position.
    return new DataplaneConfig(
        FfiConverterSequenceTypeServerConfig.INSTANCE.read(buf),
        FfiConverterSequenceTypeClientConfig.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(DataplaneConfig value) {
    // The size is the sum of the two sequence sizes, with no extra framing between them.
    return (FfiConverterSequenceTypeServerConfig.INSTANCE.allocationSize(value.servers()))
        + (FfiConverterSequenceTypeClientConfig.INSTANCE.allocationSize(value.clients()));
  }

  @Override
  public void write(DataplaneConfig value, ByteBuffer buf) {
    FfiConverterSequenceTypeServerConfig.INSTANCE.write(value.servers(), buf);
    FfiConverterSequenceTypeClientConfig.INSTANCE.write(value.clients(), buf);
  }
}
