/*
 * JNA mirror of the native struct that carries a RustBuffer async result to Rust, with the buffer
 * first and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields by reference.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructRustBuffer extends Structure {
    // Both nested structs start as fresh objects, so a default-constructed instance has no null
    // members for JNA to write into.
    public RustBuffer.ByValue returnValue = new RustBuffer.ByValue();
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructRustBuffer() {
        super();
    }
    public UniffiForeignFutureStructRustBuffer(RustBuffer.ByValue returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructRustBuffer implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(RustBuffer.ByValue returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructRustBuffer other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
