package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

/**
 * Encodes a byte array as a 4-byte length followed by the raw bytes, so a 3-byte array takes 7
 * bytes.
 */
public enum FfiConverterByteArray implements FfiConverterRustBuffer<byte[]> {
    INSTANCE;

    @Override
    public byte[] read(ByteBuffer buf) {
        int len = buf.getInt();
        byte[] byteArr = new byte[len];
        // Reads exactly len bytes. If fewer remain, the buffer throws BufferUnderflowException.
        buf.get(byteArr);
        return byteArr;
    }

    @Override
    public long allocationSize(byte[] value) {
        return 4L + (long) value.length;
    }

    @Override
    public void write(byte[] value, ByteBuffer buf) {
        buf.putInt(value.length);
        buf.put(value);
    }
}
