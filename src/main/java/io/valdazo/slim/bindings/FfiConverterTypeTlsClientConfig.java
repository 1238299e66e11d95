/*
 * Lays out a TlsClientConfig in the fixed order insecure, insecureSkipVerify, source, caSource,
 * includeSystemCaCertsPool, tlsVersion: three booleans mixed with two nested source values and a
 * version string. The nested TLS and CA sources go through their own converters, so allocationSize
 * asks those converters for their sizes instead of adding fixed numbers.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeTlsClientConfig implements FfiConverterRustBuffer<TlsClientConfig> {
  INSTANCE;

  @Override
  public TlsClientConfig read(ByteBuffer buf) {
    // The boolean reads sit at positions one, two and five and share one converter. Moving one of
    // them out of step with write would swap flags silently instead of failing.
    return new TlsClientConfig(
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterTypeTlsSource.INSTANCE.read(buf),
        FfiConverterTypeCaSource.INSTANCE.read(buf),
        FfiConverterBoolean.INSTANCE.read(buf),
        FfiConverterString.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(TlsClientConfig value) {
    return (FfiConverterBoolean.INSTANCE.allocationSize(value.insecure())
        + FfiConverterBoolean.INSTANCE.allocationSize(value.insecureSkipVerify())
        + FfiConverterTypeTlsSource.INSTANCE.allocationSize(value.source())
        + FfiConverterTypeCaSource.INSTANCE.allocationSize(value.caSource())
        + FfiConverterBoolean.INSTANCE.allocationSize(value.includeSystemCaCertsPool())
        + FfiConverterString.INSTANCE.allocationSize(value.tlsVersion()));
  }

  @Override
  public void write(TlsClientConfig value, ByteBuffer buf) {
    FfiConverterBoolean.INSTANCE.write(value.insecure(), buf);
    FfiConverterBoolean.INSTANCE.write(value.insecureSkipVerify(), buf);
    FfiConverterTypeTlsSource.INSTANCE.write(value.source(), buf);
    FfiConverterTypeCaSource.INSTANCE.write(value.caSource(), buf);
    FfiConverterBoolean.INSTANCE.write(value.includeSystemCaCertsPool(), buf);
    FfiConverterString.INSTANCE.write(value.tlsVersion(), buf);
  }
}
