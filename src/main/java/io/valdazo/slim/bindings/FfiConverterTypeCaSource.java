/*
 * Serializes CaSource as a 4-byte int tag followed by a payload that depends on the variant. Tag 1
 * is File with a path string, 2 is Pem with a data string, 3 is Spire with a SpireConfig, and 4 is
 * None with no payload. read switches on the tag, while allocationSize and write pattern-match the
 * variant, so all three must use the same tag numbers.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeCaSource implements FfiConverterRustBuffer<CaSource> {
    INSTANCE;

    @Override
    public CaSource read(ByteBuffer buf) {
        // The tag is consumed before the switch, and the chosen case decodes only the bytes that
        // belong to that variant.
        return switch (buf.getInt()) {
            case 1 -> new CaSource.File(
                FfiConverterString.INSTANCE.read(buf)
            );
            case 2 -> new CaSource.Pem(
                FfiConverterString.INSTANCE.read(buf)
            );
            case 3 -> new CaSource.Spire(
                FfiConverterTypeSpireConfig.INSTANCE.read(buf)
            );
            // None carries no payload, so after its tag the next value begins immediately.
            case 4 -> new CaSource.None();
            // An unknown tag, such as 5, throws a RuntimeException after four bytes have been
            // read.
            default -> throw new RuntimeException("invalid enum value, something is very wrong!");
        };
    }

    @Override
    public long allocationSize(CaSource value) {
        // Every branch adds 4 for the tag. For example, a File path that encodes to 20 bytes needs
        // 24.
        return switch (value) {
            case CaSource.File(String path) -> 
                4L + FfiConverterString.INSTANCE.allocationSize(path);
            case CaSource.Pem(String data) -> 
                4L + FfiConverterString.INSTANCE.allocationSize(data);
            case CaSource.Spire(SpireConfig config) -> 
                4L + FfiConverterTypeSpireConfig.INSTANCE.allocationSize(config);
            // None needs only the tag, so it costs 4 bytes.
            case CaSource.None none -> 
                4L;
        };
    }

    @Override
    public void write(CaSource value, ByteBuffer buf) {
        // Each case writes its tag and then its payload, mirroring the order read expects.
        switch (value) {
            case CaSource.File(String path) -> {
                buf.putInt(1);
                FfiConverterString.INSTANCE.write(path, buf);
            }
            case CaSource.Pem(String data) -> {
                buf.putInt(2);
                FfiConverterString.INSTANCE.write(data, buf);
            }
            case CaSource.Spire(SpireConfig config) -> {
                buf.putInt(3);
                FfiConverterTypeSpireConfig.INSTANCE.write(config, buf);
            }
            // Only the tag is written here, matching read, which builds None without reading
            // further.
            case CaSource.None none -> {
                buf.putInt(4);
            }
        }
    }
}
