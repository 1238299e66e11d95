/*
 * JNA structure that mirrors a native vtable of two function pointers: the StreamStream handler
 * method and a free callback. UniffiByValue passes the struct by value rather than by pointer.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

/**
 * JNA lays out the fields in this order, so the order must match the native struct; swapping the
 * names would put each pointer in the other's slot.
 */
@Structure.FieldOrder({"handle", "uniffiFree"})
public class UniffiVTableCallbackInterfaceStreamStreamHandler extends Structure {
    public UniffiCallbackInterfaceStreamStreamHandlerMethod0 handle;
    public UniffiCallbackInterfaceFree uniffiFree;
    public UniffiVTableCallbackInterfaceStreamStreamHandler() {
        super();
    }
    public UniffiVTableCallbackInterfaceStreamStreamHandler(UniffiCallbackInterfaceStreamStreamHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
        super();
        this.handle = handle;
        this.uniffiFree = uniffiFree;
    }
    public static class UniffiByValue extends UniffiVTableCallbackInterfaceStreamStreamHandler implements Structure.ByValue { 
        public UniffiByValue(UniffiCallbackInterfaceStreamStreamHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
            super(handle,uniffiFree);
        }
    }
    // Copies both callback fields from other into this instance's Java fields; JNA writes them to
    // native memory when it syncs the structure.
    void uniffiSetValue(UniffiVTableCallbackInterfaceStreamStreamHandler other) {
        handle = other.handle;
        uniffiFree = other.uniffiFree;
    }
}
