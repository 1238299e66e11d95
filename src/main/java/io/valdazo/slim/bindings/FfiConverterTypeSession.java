package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeSession implements FfiConverter<Session, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(Session value) {
        return value.uniffiClonePointer();
    }

    @Override
    public Session lift(Pointer value) {
        return new Session(value);
    }

    @Override
    public Session read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(Session value) {
        return 8L;
    }

    @Override
    public void write(Session value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
