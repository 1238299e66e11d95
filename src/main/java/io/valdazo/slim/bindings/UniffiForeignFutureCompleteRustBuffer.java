/*
 * JNA function-pointer type that receives a long callbackData and a RustBuffer result struct by
 * value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteRustBuffer extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue result);
}
