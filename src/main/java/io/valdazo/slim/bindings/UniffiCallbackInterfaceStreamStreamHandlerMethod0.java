/*
 * JNA callback type implemented by UniffiCallbackInterfaceStreamStreamHandler.handle. JNA passes
 * native arguments by position, so this parameter order must match the native side.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

interface UniffiCallbackInterfaceStreamStreamHandlerMethod0 extends Callback {
    public void callback(
        long uniffiHandle,
        
          Pointer stream,
          Pointer context,
          Pointer sink,
        UniffiForeignFutureCompleteVoid uniffiFutureCallback,
        long uniffiCallbackData,
        UniffiForeignFuture uniffiOutReturn
    );
}
