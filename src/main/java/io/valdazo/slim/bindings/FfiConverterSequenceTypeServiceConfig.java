/*
 * Reads and writes a List of ServiceConfig as a 4-byte element count followed by each element's
 * FfiConverterTypeServiceConfig bytes. allocationSize must sum the same parts that write emits so
 * that the buffer is sized to fit.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

public enum FfiConverterSequenceTypeServiceConfig implements FfiConverterRustBuffer<List<ServiceConfig>> {
    INSTANCE;

    @Override
    public List<ServiceConfig> read(ByteBuffer buf) {
        // The len ints are decoded sequentially from buf. If len is zero or negative, no bytes
        // beyond the count are consumed and an empty unmodifiable list is returned.
        int len = buf.getInt();
        return IntStream.range(0, len).mapToObj(_i ->
            FfiConverterTypeServiceConfig.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<ServiceConfig> value) {
        // Example: the 4 count bytes plus items of 5, 7 and 9 bytes give 25.
        long sizeForLength = 4L;
        long sizeForItems = value.stream().mapToLong(inner ->
            FfiConverterTypeServiceConfig.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<ServiceConfig> value, ByteBuffer buf) {
        // The elements follow the count in iteration order, which is the order read restores.
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterTypeServiceConfig.INSTANCE.write(inner, buf);
        });
    }
}
