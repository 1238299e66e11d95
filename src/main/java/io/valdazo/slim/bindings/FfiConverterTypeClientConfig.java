/*
 * Converts a ClientConfig record to and from a ByteBuffer by passing each of its fifteen fields,
 * in a fixed order, to the converter for that field's type. read rebuilds the record from
 * consecutive fields, allocationSize adds up the size each field converter reports, and write
 * emits the fields in the same order. The three methods must therefore stay aligned field for
 * field.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeClientConfig implements FfiConverterRustBuffer<ClientConfig> {
  /**
   * The single shared converter holds no state, so this one instance serves every call.
   */
  INSTANCE;

  @Override
  public ClientConfig read(ByteBuffer buf) {
    // Java evaluates constructor arguments left to right, so each read takes the next field from
    // buf's advancing position. This argument order must match ClientConfig's constructor
    // parameters and the order write uses, or fields would be decoded from the wrong bytes. Only
    // endpoint and tls are read unconditionally; the other thirteen go through Optional
    // converters.
    return new ClientConfig(
        FfiConverterString.INSTANCE.read(buf),
        FfiConverterTypeTlsClientConfig.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalTypeCompressionType.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf),
        FfiConverterOptionalTypeKeepaliveConfig.INSTANCE.read(buf),
        FfiConverterOptionalTypeProxyConfig.INSTANCE.read(buf),
        FfiConverterOptionalDuration.INSTANCE.read(buf),
        FfiConverterOptionalDuration.INSTANCE.read(buf),
        FfiConverterOptionalLong.INSTANCE.read(buf),
        FfiConverterOptionalMapStringString.INSTANCE.read(buf),
        FfiConverterOptionalTypeClientAuthenticationConfig.INSTANCE.read(buf),
        FfiConverterOptionalTypeBackoffConfig.INSTANCE.read(buf),
        FfiConverterOptionalString.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(ClientConfig value) {
    // The total is the byte count write should produce for this value, the sum of each field
    // converter's own size. A field added to write but not here would leave a buffer sized from
    // this sum too short.
    return (FfiConverterString.INSTANCE.allocationSize(value.endpoint()))
        + (FfiConverterTypeTlsClientConfig.INSTANCE.allocationSize(value.tls()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.origin()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.serverName()))
        + (FfiConverterOptionalTypeCompressionType.INSTANCE.allocationSize(value.compression()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.rateLimit()))
        + (FfiConverterOptionalTypeKeepaliveConfig.INSTANCE.allocationSize(value.keepalive()))
        + (FfiConverterOptionalTypeProxyConfig.INSTANCE.allocationSize(value.proxy()))
        + (FfiConverterOptionalDuration.INSTANCE.allocationSize(value.connectTimeout()))
        + (FfiConverterOptionalDuration.INSTANCE.allocationSize(value.requestTimeout()))
        + (FfiConverterOptionalLong.INSTANCE.allocationSize(value.bufferSize()))
        + (FfiConverterOptionalMapStringString.INSTANCE.allocationSize(value.headers()))
        + (FfiConverterOptionalTypeClientAuthenticationConfig.INSTANCE.allocationSize(value.auth()))
        + (FfiConverterOptionalTypeBackoffConfig.INSTANCE.allocationSize(value.backoff()))
        + (FfiConverterOptionalString.INSTANCE.allocationSize(value.metadata()));
  }

  @Override
  public void write(ClientConfig value, ByteBuffer buf) {
    // Endpoint comes first, then TLS, then the optional fields; this sequence is the layout read
    // expects back.
    FfiConverterString.INSTANCE.write(value.endpoint(), buf);
    FfiConverterTypeTlsClientConfig.INSTANCE.write(value.tls(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.origin(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.serverName(), buf);
    FfiConverterOptionalTypeCompressionType.INSTANCE.write(value.compression(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.rateLimit(), buf);
    FfiConverterOptionalTypeKeepaliveConfig.INSTANCE.write(value.keepalive(), buf);
    FfiConverterOptionalTypeProxyConfig.INSTANCE.write(value.proxy(), buf);
    FfiConverterOptionalDuration.INSTANCE.write(value.connectTimeout(), buf);
    FfiConverterOptionalDuration.INSTANCE.write(value.requestTimeout(), buf);
    FfiConverterOptionalLong.INSTANCE.write(value.bufferSize(), buf);
    FfiConverterOptionalMapStringString.INSTANCE.write(value.headers(), buf);
    FfiConverterOptionalTypeClientAuthenticationConfig.INSTANCE.write(value.auth(), buf);
    FfiConverterOptionalTypeBackoffConfig.INSTANCE.write(value.backoff(), buf);
    FfiConverterOptionalString.INSTANCE.write(value.metadata(), buf);
  }
}
