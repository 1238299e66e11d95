/*
 * JNA callback type whose single method native code calls with a handle, a request buffer, a
 * context and future-completion arguments.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

interface UniffiCallbackInterfaceUnaryUnaryHandlerMethod0 extends com.sun.jna.Callback {
    public void callback(long uniffiHandle,RustBuffer.ByValue request,Pointer context,UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback,long uniffiCallbackData,UniffiForeignFuture uniffiOutReturn);
}
