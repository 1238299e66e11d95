/*
 * Lays out a List of Service as an int count followed by each Service's encoding from
 * FfiConverterTypeService, in list order. read relies on the count and on consuming the elements
 * one after another from buf.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

public enum FfiConverterSequenceTypeService implements FfiConverterRustBuffer<List<Service>> {
    INSTANCE;

    @Override
    public List<Service> read(ByteBuffer buf) {
        // The elements are decoded one at a time in index order from the shared buffer. The
        // returned list comes from Stream.toList and cannot be modified.
        int len = buf.getInt();
        return IntStream.range(0, len).mapToObj(_i ->
                FfiConverterTypeService.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<Service> value) {
        // The result is the 4-byte count plus each element's own size. For example, a single
        // 8-byte Service gives 12.
        long sizeForLength = 4L;
        long sizeForItems = value.stream().mapToLong(inner ->
                FfiConverterTypeService.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<Service> value, ByteBuffer buf) {
        // The count is written before the elements, as read requires.
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterTypeService.INSTANCE.write(inner, buf);
        });
    }
}
