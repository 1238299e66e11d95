/*
 * JNA callback that takes one long handle; each implementation removes that handle's object from
 * its map.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Callback;

interface UniffiCallbackInterfaceFree extends Callback {
    public void callback(long handle);
}
