/*
 * Serializes a List of ClientConfig as a 4-byte int count followed by each element's
 * FfiConverterTypeClientConfig encoding in list order. read relies on that count to know how many
 * elements to pull from the shared buffer position.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

public enum FfiConverterSequenceTypeClientConfig implements FfiConverterRustBuffer<List<ClientConfig>> {
    INSTANCE;

    @Override
    public List<ClientConfig> read(ByteBuffer buf) {
        // Elements are read sequentially from the same buf. A count of zero or below yields an
        // empty list, and Stream.toList returns an unmodifiable list.
        int len = buf.getInt();
        return IntStream.range(0, len).mapToObj(_i ->
            FfiConverterTypeClientConfig.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<ClientConfig> value) {
        // The count prefix is an int, so it takes 4 bytes. For example, items of 12 and 20 bytes
        // total 36.
        long sizeForLength = 4L;
        long sizeForItems = value.stream().mapToLong(inner ->
            FfiConverterTypeClientConfig.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<ClientConfig> value, ByteBuffer buf) {
        // The count is written before the items so that read knows how many to decode.
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterTypeClientConfig.INSTANCE.write(inner, buf);
        });
    }
}
