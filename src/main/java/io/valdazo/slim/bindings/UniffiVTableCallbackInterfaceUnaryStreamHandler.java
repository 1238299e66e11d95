/*
 * JNA structure that mirrors a native vtable of two function pointers: the UnaryStream handler
 * method and a free callback. UniffiByValue passes the struct by value rather than by pointer.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

/**
 * The field order decides the native memory layout in JNA, so handle must stay first and
 * uniffiFree second to match the native struct.
 */
@Structure.FieldOrder({"handle", "uniffiFree"})
public class UniffiVTableCallbackInterfaceUnaryStreamHandler extends Structure {
    public UniffiCallbackInterfaceUnaryStreamHandlerMethod0 handle;
    public UniffiCallbackInterfaceFree uniffiFree;
    public UniffiVTableCallbackInterfaceUnaryStreamHandler() {
        super();
    }
    public UniffiVTableCallbackInterfaceUnaryStreamHandler(UniffiCallbackInterfaceUnaryStreamHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
        super();
        this.handle = handle;
        this.uniffiFree = uniffiFree;
    }
    public static class UniffiByValue extends UniffiVTableCallbackInterfaceUnaryStreamHandler implements Structure.ByValue { 
        public UniffiByValue(UniffiCallbackInterfaceUnaryStreamHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
            super(handle,uniffiFree);
        }
    }
    // Copies both callback references from other into this instance; native memory changes only
    // when JNA writes the structure.
    void uniffiSetValue(UniffiVTableCallbackInterfaceUnaryStreamHandler other) {
        handle = other.handle;
        uniffiFree = other.uniffiFree;
    }
}
