/*
 * Lays out a TlsServerConfig in the fixed order insecure, source, clientCa,
 * includeSystemCaCertsPool, tlsVersion, reloadClientCaFile across read, allocationSize and write.
 * Unlike the client layout, the last three fields go through optional converters, so their encoded
 * sizes come from those converters rather than from a fixed width.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeTlsServerConfig implements FfiConverterRustBuffer<TlsServerConfig> {
  INSTANCE;

  @Override
  public TlsServerConfig read(ByteBuffer buf) {
    // Positions four and six both use the optional boolean converter. Swapping
    // includeSystemCaCertsPool and reloadClientCaFile in only one method would decode without
    // error but exchange their meanings.
    return new TlsServerConfig(
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterTypeTlsSource.INSTANCE.read(buf),
        FfiConverterTypeCaSource.INSTANCE.read(buf),
        FfiConverterOptionalBoolean.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalBoolean.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(TlsServerConfig value) {
    return (FfiConverterBoolean.INSTANCE.allocationSize(value.insecure())
        + FfiConverterTypeTlsSource.INSTANCE.allocationSize(value.source())
        + FfiConverterTypeCaSource.INSTANCE.allocationSize(value.clientCa())
        + FfiConverterOptionalBoolean.INSTANCE.allocationSize(value.includeSystemCaCertsPool())
        + FfiConverterOptionalString.INSTANCE.allocationSize(value.tlsVersion())
        + FfiConverterOptionalBoolean.INSTANCE.allocationSize(value.reloadClientCaFile()));
  }

  @Override
  public void write(TlsServerConfig value, ByteBuffer buf) {
    FfiConverterBoolean.INSTANCE.write(value.insecure(), buf);
    FfiConverterTypeTlsSource.INSTANCE.write(value.source(), buf);
    FfiConverterTypeCaSource.INSTANCE.write(value.clientCa(), buf);
    FfiConverterOptionalBoolean.INSTANCE.write(value.includeSystemCaCertsPool(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.tlsVersion(), buf);
    FfiConverterOptionalBoolean.INSTANCE.write(value.reloadClientCaFile(), buf);
  }
}
