/*
 * JNA mirror of the native struct that carries a u32 async result to Rust, with the value first
 * and then the call status. UniffiByValue passes it by value, and uniffiSetValue copies both
 * fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructU32 extends Structure {
    // The u32 is held in a signed int with the same bits, so values above 2147483647 read as
    // negative in Java.
    public int returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructU32() {
        super();
    }
    public UniffiForeignFutureStructU32(int returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructU32 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(int returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructU32 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
