/*
 * Converts a RuntimeConfig to and from a byte buffer as a long core count, a thread name string
 * and a drain timeout duration. read, allocationSize and write use the same order.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeRuntimeConfig implements FfiConverterRustBuffer<RuntimeConfig> {
    INSTANCE;

    @Override
    public RuntimeConfig read(ByteBuffer buf) {
        return new RuntimeConfig(
            FfiConverterLong.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterDuration.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(RuntimeConfig value) {
        // Sums the encoded size of each field with the converter write uses for it, so the buffer
        // can be sized in advance.
        return (
            FfiConverterLong.INSTANCE.allocationSize(value.nCores()) +
            FfiConverterString.INSTANCE.allocationSize(value.threadName()) +
            FfiConverterDuration.INSTANCE.allocationSize(value.drainTimeout())
        );
    }

    @Override
    public void write(RuntimeConfig value, ByteBuffer buf) {
        FfiConverterLong.INSTANCE.write(value.nCores(), buf);
        FfiConverterString.INSTANCE.write(value.threadName(), buf);
        FfiConverterDuration.INSTANCE.write(value.drainTimeout(), buf);
    }
}
