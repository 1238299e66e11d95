/*
 * Carries Channel objects across the boundary as Pointers. lower takes uniffiClonePointer, lift
 * wraps a Pointer in a new Channel, and buffer encoding stores the pointer address as an 8-byte
 * long through lift and lower.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeChannel implements FfiConverter<Channel, Pointer> {
    INSTANCE;

    @Override
    public Pointer lower(Channel value) {
        // The caller receives the Pointer returned by uniffiClonePointer for this Channel.
        return value.uniffiClonePointer();
    }

    @Override
    public Channel lift(Pointer value) {
        // Every lift creates a separate Channel object around the Pointer.
        return new Channel(value);
    }

    @Override
    public Channel read(ByteBuffer buf) {
        // Pointers are always read as 8 bytes.
        return lift(new Pointer(buf.getLong()));
    }

    @Override
    public long allocationSize(Channel value) {
        // This is a constant 8 bytes that matches the putLong in write, whatever the Channel.
        return 8L;
    }

    @Override
    public void write(Channel value, ByteBuffer buf) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)));
    }
}
