/*
 * Moves BidiStreamHandler objects across the boundary as a Pointer. lower uses uniffiClonePointer,
 * lift wraps a Pointer in a new BidiStreamHandler, and buffer read and write go through lift and
 * lower with the address held as a long.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeBidiStreamHandler implements FfiConverter<BidiStreamHandler, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(BidiStreamHandler value) {
        // The Pointer passed out is whatever uniffiClonePointer returns for this handler.
        return value.uniffiClonePointer();
    }

    @Override
    public BidiStreamHandler lift(Pointer value) {
        // Each call constructs a new BidiStreamHandler over the given Pointer.
        return new BidiStreamHandler(value);
    }

    @Override
    public BidiStreamHandler read(ByteBuffer buf) {
        // Pointers are always read as 8 bytes.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(BidiStreamHandler value) {
        // This is a fixed size equal to the one long that write puts, independent of the handler.
        return 8L;
    }

    @Override
    public void write(BidiStreamHandler value, ByteBuffer buf) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
