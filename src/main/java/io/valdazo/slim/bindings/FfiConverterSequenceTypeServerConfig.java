/*
 * Converts a List of ServerConfig to and from a buffer laid out as a 4-byte size followed by each
 * ServerConfig's FfiConverterTypeServerConfig bytes. The elements share buf's position, so they
 * must be read in the order they were written.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.IntStream;

public enum FfiConverterSequenceTypeServerConfig implements FfiConverterRustBuffer<List<ServerConfig>> {
    INSTANCE;

    @Override
    public List<ServerConfig> read(ByteBuffer buf) {
        // Each call to the inner read advances buf past one element. A length of 0 returns an
        // empty, unmodifiable list.
        int len = buf.getInt();
        return IntStream.range(0, len).mapToObj(_i ->
            FfiConverterTypeServerConfig.INSTANCE.read(buf)
        ).toList();
    }

    @Override
    public long allocationSize(List<ServerConfig> value) {
        // Four bytes cover the int length. An empty list therefore needs exactly 4, and two
        // 15-byte items need 34.
        long sizeForLength = 4L;
        long sizeForItems = value.stream().mapToLong(inner ->
            FfiConverterTypeServerConfig.INSTANCE.allocationSize(inner)
        ).sum();
        return sizeForLength + sizeForItems;
    }

    @Override
    public void write(List<ServerConfig> value, ByteBuffer buf) {
        // value.size() becomes the prefix that read uses as len.
        buf.putInt(value.size());
        value.forEach(inner -> {
            FfiConverterTypeServerConfig.INSTANCE.write(inner, buf);
        });
    }
}
