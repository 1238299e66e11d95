package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeRequestStream implements FfiConverter<RequestStream, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(RequestStream value) {
        return value.uniffiClonePointer();
    }

    @Override
    public RequestStream lift(Pointer value) {
        return new RequestStream(value);
    }

    @Override
    public RequestStream read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(RequestStream value) {
        return 8L;
    }

    @Override
    public void write(RequestStream value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
