/*
 * JNA function-pointer type that receives a long callbackData and a Void result struct by value.
 */
package io.valdazo.slim.bindings;

interface UniffiForeignFutureCompleteVoid extends com.sun.jna.Callback {
    public void callback(long callbackData, UniffiForeignFutureStructVoid.UniffiByValue result);
}
