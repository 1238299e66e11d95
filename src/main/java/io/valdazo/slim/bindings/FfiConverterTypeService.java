package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeService implements FfiConverter<Service, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(Service value) {
        return value.uniffiClonePointer();
    }

    @Override
    public Service lift(Pointer value) {
        return new Service(value);
    }

    @Override
    public Service read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(Service value) {
        return 8L;
    }

    @Override
    public void write(Service value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
