/*
 * JNA struct handed to Rust for a Java async call: handle names the job in the foreign future map,
 * and free is the callback Rust invokes to release it.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

/**
 * The order here is the native layout, so handle must stay before free.
 */
@Structure.FieldOrder({"handle", "free"})
public class UniffiForeignFuture extends Structure {
    public long handle;
    public UniffiForeignFutureFree free;
    public UniffiForeignFuture() {
        super();
    }
    public UniffiForeignFuture(long handle,UniffiForeignFutureFree free) {
        super();
        this.handle = handle;
        this.free = free;
    }
    public static class UniffiByValue extends UniffiForeignFuture implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(long handle,UniffiForeignFutureFree free) {
            super(handle,free);
        }
    }
    void uniffiSetValue(UniffiForeignFuture other) {
        handle = other.handle;
        free = other.free;
    }
}
