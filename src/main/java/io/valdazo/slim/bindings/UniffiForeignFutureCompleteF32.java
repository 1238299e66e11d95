/*
 * JNA function-pointer type that receives a long callbackData and an F32 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteF32 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructF32.UniffiByValue result);
}
