/*
 * JNA mirror of the native struct that ends an async call with no result, holding only the call
 * status. UniffiByValue passes it by value, and uniffiSetValue copies the status.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({"callStatus"})
public class UniffiForeignFutureStructVoid extends Structure {
    // Initialised so that a default-constructed struct already has a status to fill in.
    public UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
    public UniffiForeignFutureStructVoid() {
        super();
    }
    public UniffiForeignFutureStructVoid(UniffiRustCallStatus.ByValue callStatus) {
        super();
        this.callStatus = callStatus;
    }
    public static class UniffiByValue extends UniffiForeignFutureStructVoid implements Structure.ByValue {
        public UniffiByValue() {
            super();
        }
        public UniffiByValue(UniffiRustCallStatus.ByValue callStatus) {
            super(callStatus);
        }
    }
    void uniffiSetValue(UniffiForeignFutureStructVoid other) {
        callStatus = other.callStatus;
    }
}
