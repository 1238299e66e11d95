/*
 * JNA mirror of the native struct that carries a u16 async result to Rust, with the value first
 * and then the call status. UniffiByValue passes it by value, and uniffiSetValue copies both
 * fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructU16 extends Structure {
    // Java has no unsigned types, so the u16 is kept in a short with the same bits; 40000 reads
    // here as -25536.
    public short returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructU16() {
        super();
    }
    public UniffiForeignFutureStructU16(short returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructU16 implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(short returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructU16 other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
