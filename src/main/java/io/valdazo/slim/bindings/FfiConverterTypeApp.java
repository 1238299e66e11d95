/*
 * Passes App objects across the boundary as a native Pointer. lower takes the Pointer from
 * uniffiClonePointer, lift wraps a Pointer in a new App, and read and write store that pointer's
 * address as one long in a buffer.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeApp implements FfiConverter<App, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(App value) {
        // This returns the Pointer that uniffiClonePointer gives rather than a field of the
        // object.
        return value.uniffiClonePointer();
    }

    @Override
    public App lift(Pointer value) {
        // Every lift builds a fresh App around the given Pointer.
        return new App(value);
    }

    @Override
    public App read(ByteBuffer buf) {
        // Pointers are always read as 8 bytes.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(App value) {
        // This is a constant that matches the single putLong in write, whatever the App.
        return 8L;
    }

    @Override
    public void write(App value, ByteBuffer buf) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
