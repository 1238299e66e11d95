package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeName implements FfiConverter<Name, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(Name value) {
        return value.uniffiClonePointer();
    }

    @Override
    public Name lift(Pointer value) {
        return new Name(value);
    }

    @Override
    public Name read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(Name value) {
        return 8L;
    }

    @Override
    public void write(Name value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
