/*
 * JNA function-pointer type that receives a long callbackData and a U32 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteU32 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructU32.UniffiByValue result);
}
