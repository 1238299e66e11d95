package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * @suppress
 */
public enum FfiConverterTypeResponseStreamReader implements FfiConverter<ResponseStreamReader, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(ResponseStreamReader value) {
        return value.uniffiClonePointer();
    }

    @Override
    public ResponseStreamReader lift(Pointer value) {
        return new ResponseStreamReader(value);
    }

    @Override
    public ResponseStreamReader read(ByteBuffer buf) {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(ResponseStreamReader value) {
        return 8L;
    }

    @Override
    public void write(ResponseStreamReader value, ByteBuffer buf) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
