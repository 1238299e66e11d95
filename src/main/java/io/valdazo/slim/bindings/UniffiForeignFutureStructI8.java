/*
 * JNA mirror of the native struct that carries an i8 async result to Rust, with the value first
 * and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructI8 extends Structure {
    public byte returnValue;
    // Initialised so that a default-constructed struct already has a status.
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructI8() {
        super();
    }
    public UniffiForeignFutureStructI8(byte returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructI8 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(byte returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructI8 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
