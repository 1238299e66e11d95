/*
 * JNA function-pointer type that receives a long callbackData and a U64 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteU64 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructU64.UniffiByValue result);
}
