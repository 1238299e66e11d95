/*
 * Converts a ProxyConfig to and from a byte buffer: optional URL, TLS client settings, optional
 * username, optional password and a header map. read, allocationSize and write follow that order.
 * The TLS settings use a non-optional converter, so write expects a value there, while the three
 * string fields may be absent.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeProxyConfig implements FfiConverterRustBuffer<ProxyConfig> {
    INSTANCE;

    @Override
    public ProxyConfig read(ByteBuffer buf) {
        // Three of the arguments share the optional-string converter, so they are told apart only
        // by their position between the TLS block and the header map.
        return new ProxyConfig(
            FfiConverterOptionalString.INSTANCE.read(buf),
            FfiConverterTypeTlsClientConfig.INSTANCE.read(buf),
            FfiConverterOptionalString.INSTANCE.read(buf),
            FfiConverterOptionalString.INSTANCE.read(buf),
            FfiConverterMapStringString.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(ProxyConfig value) {
        return (
            FfiConverterOptionalString.INSTANCE.allocationSize(value.url()) +
            FfiConverterTypeTlsClientConfig.INSTANCE.allocationSize(value.tls()) +
            FfiConverterOptionalString.INSTANCE.allocationSize(value.username()) +
            FfiConverterOptionalString.INSTANCE.allocationSize(value.password()) +
            FfiConverterMapStringString.INSTANCE.allocationSize(value.headers())
        );
    }

    @Override
    public void write(ProxyConfig value, ByteBuffer buf) {
        FfiConverterOptionalString.INSTANCE.write(value.url(), buf);
        FfiConverterTypeTlsClientConfig.INSTANCE.write(value.tls(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.username(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.password(), buf);
        FfiConverterMapStringString.INSTANCE.write(value.headers(), buf);
    }
}
