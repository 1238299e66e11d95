package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeServer implements FfiConverter<Server, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(Server value) {
        return value.uniffiClonePointer();
    }

    @Override
    public Server lift(Pointer value) {
        return new Server(value);
    }

    @Override
    public Server read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(Server value) {
        return 8L;
    }

    @Override
    public void write(Server value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
