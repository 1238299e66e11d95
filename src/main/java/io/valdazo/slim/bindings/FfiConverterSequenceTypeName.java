/*
 * Encodes a List of Name as an int element count followed by each Name in order, using
 * FfiConverterTypeName. read consumes the count and then that many encodings from buf's advancing
 * position.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

public enum FfiConverterSequenceTypeName implements FfiConverterRustBuffer<List<Name>> {
    INSTANCE;

    @Override
    public List<Name> read(ByteBuffer buf) {
        // If len is negative, IntStream.range produces no elements, so the result is an empty
        // unmodifiable list.
        int len = buf.getInt();
        return IntStream.range(0, len).mapToObj(_i ->
            FfiConverterTypeName.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<Name> value) {
        // Total = 4 count bytes + sum of item sizes, e.g. three 10-byte Names need 34.
        long sizeForLength = 4L;
        long sizeForItems = value.stream().mapToLong(inner ->
            FfiConverterTypeName.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<Name> value, ByteBuffer buf) {
        // write puts the count first and then the items in list order, which is the order read
        // rebuilds them.
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterTypeName.INSTANCE.write(inner, buf);
        });
    }
}
