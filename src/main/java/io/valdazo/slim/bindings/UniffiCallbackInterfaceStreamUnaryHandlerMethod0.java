/*
 * JNA callback type implemented by UniffiCallbackInterfaceStreamUnaryHandler.handle. JNA binds
 * arguments by position, so this order must match the native side.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

interface UniffiCallbackInterfaceStreamUnaryHandlerMethod0 extends Callback {
    public void callback(
        long uniffiHandle,
        
          Pointer stream,
          Pointer context,
        UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback,
        long uniffiCallbackData,
        UniffiForeignFuture uniffiOutReturn
    );
}
