package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeResponseSink implements FfiConverter<ResponseSink, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(ResponseSink value) {
        return value.uniffiClonePointer();
    }

    @Override
    public ResponseSink lift(Pointer value) {
        return new ResponseSink(value);
    }

    @Override
    public ResponseSink read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(ResponseSink value) {
        return 8L;
    }

    @Override
    public void write(ResponseSink value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
