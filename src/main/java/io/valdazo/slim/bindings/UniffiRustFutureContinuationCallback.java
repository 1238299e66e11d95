/*
 * JNA function-pointer type that receives a long data value and a one-byte pollResult.
 */
package io.valdazo.slim.bindings;

interface UniffiRustFutureContinuationCallback extends com.sun.jna.Callback {
    public void callback(long data,byte pollResult);
}
