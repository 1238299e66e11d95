/*
 * JNA structure that mirrors a native vtable of two function pointers: the UnaryUnary handler
 * method and a free callback. UniffiByValue passes the struct by value rather than by pointer.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

/**
 * The field order decides the native memory layout in JNA, so handle must stay first and
 * uniffiFree second to match the native struct.
 */
@Structure.FieldOrder({"handle", "uniffiFree"})
public class UniffiVTableCallbackInterfaceUnaryUnaryHandler extends Structure {
    public UniffiCallbackInterfaceUnaryUnaryHandlerMethod0 handle;
    public UniffiCallbackInterfaceFree uniffiFree;
    public UniffiVTableCallbackInterfaceUnaryUnaryHandler() {
        super();
    }
    public UniffiVTableCallbackInterfaceUnaryUnaryHandler(UniffiCallbackInterfaceUnaryUnaryHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
        super();
        this.handle = handle;
        this.uniffiFree = uniffiFree;
    }
    public static class UniffiByValue extends UniffiVTableCallbackInterfaceUnaryUnaryHandler implements Structure.ByValue { 
        public UniffiByValue(UniffiCallbackInterfaceUnaryUnaryHandlerMethod0 handle,UniffiCallbackInterfaceFree uniffiFree) {
            super(handle,uniffiFree);
        }
    }
    // Copies both callback references from other into this instance; native memory changes only
    // when JNA writes the structure.
    void uniffiSetValue(UniffiVTableCallbackInterfaceUnaryUnaryHandler other) {
        handle = other.handle;
        uniffiFree = other.uniffiFree;
    }
}
