package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Encodes a list of strings as a 4-byte count followed by each element as a length-prefixed UTF-8
 * string, in list order. read returns the list from Stream.toList, which cannot be modified.
 */
public enum FfiConverterSequenceString implements FfiConverterRustBuffer<List<String>> {
    INSTANCE;

    @Override
    public List<String> read(ByteBuffer buf) {
        int len = buf.getInt();
        // Elements are read one after another from the shared buffer, so each read must consume
        // exactly its own string before the next starts.
        return IntStream.range(0, len).mapToObj(_i ->
            FfiConverterString.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<String> value) {
        long sizeForLength = 4L;
        // Reserves 3 bytes per char plus a 4-byte length for each element, so ["ab", "c"] reserves
        // 4 + 10 + 7 = 21 bytes.
        long sizeForItems = value.stream().mapToLong(inner ->
            FfiConverterString.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<String> value, ByteBuffer buf) {
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterString.INSTANCE.write(inner, buf);
        });
    }
}
