/*
 * JNA function-pointer type that receives a long callbackData and a U16 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteU16 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructU16.UniffiByValue result);
}
