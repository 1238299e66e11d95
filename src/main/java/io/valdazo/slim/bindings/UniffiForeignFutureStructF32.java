/*
 * JNA mirror of the native struct that carries an f32 async result to Rust, with the value first
 * and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructF32 extends Structure {
    public float returnValue;
    // Initialised so that a struct built with the no-argument constructor already has a status.
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructF32() {
        super();
    }
    public UniffiForeignFutureStructF32(float returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructF32 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(float returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructF32 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
