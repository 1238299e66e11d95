/*
 * JNA mirror of the native struct that carries an i32 async result to Rust, with the value first
 * and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructI32 extends Structure {
    public int returnValue;
    // Initialised so that a default-constructed struct already has a status.
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructI32() {
        super();
    }
    public UniffiForeignFutureStructI32(int returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructI32 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(int returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructI32 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
