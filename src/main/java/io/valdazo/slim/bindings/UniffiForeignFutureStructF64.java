/*
 * JNA mirror of the native struct that carries an f64 async result to Rust, with the value first
 * and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

/**
 * FieldOrder fixes the native layout; swapping the names would make Rust read the status where it
 * expects the value.
 */
@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructF64 extends Structure {
    public double returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructF64() {
        super();
    }
    public UniffiForeignFutureStructF64(double returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructF64 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(double returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructF64 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
