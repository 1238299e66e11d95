package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeRequestStreamWriter implements FfiConverter<RequestStreamWriter, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(RequestStreamWriter value) {
        return value.uniffiClonePointer();
    }

    @Override
    public RequestStreamWriter lift(Pointer value) {
        return new RequestStreamWriter(value);
    }

    @Override
    public RequestStreamWriter read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(RequestStreamWriter value) {
        return 8L;
    }

    @Override
    public void write(RequestStreamWriter value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
