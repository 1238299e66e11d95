/*
 * JNA function-pointer type that receives a long callbackData and an I16 result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteI16 extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructI16.UniffiByValue result);
}
