/*
 * JNA mirror of the native struct that carries a pointer-valued async result to Rust, with the
 * pointer first and then the call status saying whether it is valid. UniffiByValue passes it by
 * value, and uniffiSetValue copies both fields.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

@Structure.FieldOrder({"returnValue", "callStatus"})
public class UniffiForeignFutureStructPointer extends Structure {
    // Left null by the no-argument constructor, unlike callStatus, which always starts as an
    // object.
    public Pointer returnValue;
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructPointer() {
        super();
    }
    public UniffiForeignFutureStructPointer(Pointer returnValue,UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.returnValue = returnValue;
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructPointer implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(Pointer returnValue,UniffiRustCallStatus.ByValue callStatus) {
            super(returnValue,callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructPointer other) {
        returnValue = other.returnValue;
        callStatus = other.callStatus;
    }
}
