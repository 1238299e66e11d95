/*
 * JNA function-pointer type that receives a long callbackData and an F64 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteF64 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructF64.UniffiByValue result);
}
