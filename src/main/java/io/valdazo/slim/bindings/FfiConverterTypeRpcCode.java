/*
 * Maps RpcCode to a 4-byte int holding its ordinal plus one and back again, so the order of
 * RpcCode's constants fixes the encoded values.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeRpcCode implements FfiConverterRustBuffer<RpcCode> {
    INSTANCE;

    @Override
    public RpcCode read(ByteBuffer buf) {
        try {
            // A value of 1 gives the first constant, and values out of range are rethrown as
            // RuntimeException.
            return RpcCode.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }

    @Override
    public long allocationSize(RpcCode value) {
        return 4L;
    }

    @Override
    public void write(RpcCode value, ByteBuffer buf) {
        buf.putInt(value.ordinal() + 1);
    }
}
