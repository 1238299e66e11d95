/*
 * JNA function-pointer type that receives a long callbackData and an I64 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteI64 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructI64.UniffiByValue result);
}
