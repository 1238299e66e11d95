/*
 * Converts KeepaliveServerParameters to and from a byte buffer as five durations in a row: idle
 * limit, age limit, age grace, time and timeout. read, allocationSize and write keep that order.
 * Since every field uses the same duration converter, swapping two fields would still decode
 * without error but would put each value in the wrong slot.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeKeepaliveServerParameters implements FfiConverterRustBuffer<KeepaliveServerParameters> {
    INSTANCE;

    @Override
    public KeepaliveServerParameters read(ByteBuffer buf) {
        // The constructor arguments are read in the order the write method below emits them, and
        // they bind by position to the record's components.
        return new KeepaliveServerParameters(
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(KeepaliveServerParameters value) {
        // The result must match exactly what write puts into the buffer, because callers size the
        // buffer from it before writing.
        return (
            FfiConverterDuration.INSTANCE.allocationSize(value.maxConnectionIdle()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.maxConnectionAge()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.maxConnectionAgeGrace()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.time()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.timeout())
        );
    }

    @Override
    public void write(KeepaliveServerParameters value, ByteBuffer buf) {
        FfiConverterDuration.INSTANCE.write(value.maxConnectionIdle(), buf);
        FfiConverterDuration.INSTANCE.write(value.maxConnectionAge(), buf);
        FfiConverterDuration.INSTANCE.write(value.maxConnectionAgeGrace(), buf);
        FfiConverterDuration.INSTANCE.write(value.time(), buf);
        FfiConverterDuration.INSTANCE.write(value.timeout(), buf);
    }
}
