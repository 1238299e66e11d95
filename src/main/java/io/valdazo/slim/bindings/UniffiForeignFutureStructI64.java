/*
 * JNA mirror of the native struct that carries an i64 async result to Rust, with the value first
 * and then the call status saying whether it is valid. UniffiByValue passes it by value, and
 * uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructI64 extends Structure {
    public long returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructI64() {
        super();
    }
    public UniffiForeignFutureStructI64(long returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructI64 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(long returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    // Copies the status by reference, so both instances then share one status object.
    void uniffiSetValue(UniffiForeignFutureStructI64 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
