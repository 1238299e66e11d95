/*
 * JNA function-pointer type that receives a long callbackData and an I32 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteI32 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructI32.UniffiByValue result);
}
