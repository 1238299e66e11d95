/*
 * JNA function-pointer type that receives a long callbackData and a Pointer result struct by
 * value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompletePointer extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructPointer.UniffiByValue result);
}
