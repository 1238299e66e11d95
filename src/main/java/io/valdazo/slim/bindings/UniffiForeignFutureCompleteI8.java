/*
 * JNA function-pointer type that receives a long callbackData and an I8 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteI8 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructI8.UniffiByValue result);
}
