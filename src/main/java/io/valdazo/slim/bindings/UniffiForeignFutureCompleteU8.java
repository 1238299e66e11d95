/*
 * JNA function-pointer type that receives a long callbackData and a U8 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteU8 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructU8.UniffiByValue result);
}
