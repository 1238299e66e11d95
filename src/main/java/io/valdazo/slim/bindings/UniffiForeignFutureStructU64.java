/*
 * JNA mirror of the native struct that carries a u64 async result to Rust, with the value first
 * and then the call status. UniffiByValue passes it by value, and uniffiSetValue copies both
 * fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructU64 extends Structure {
    // The u64 is held in a signed long with the same bits, so values above Long.MAX_VALUE read as
    // negative in Java.
    public long returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructU64() {
        super();
    }
    public UniffiForeignFutureStructU64(long returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructU64 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(long returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructU64 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
