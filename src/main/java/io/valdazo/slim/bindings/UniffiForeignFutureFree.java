/*
 * JNA function-pointer type that takes one long handle and returns nothing.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureFree extends com.sun.jna.Callback {
    public void callback(long handle);
}
