/*
 * JNA callback type implemented by UniffiCallbackInterfaceUnaryStreamHandler.handle. JNA passes
 * native arguments by position, so this parameter order must match the native side.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

interface UniffiCallbackInterfaceUnaryStreamHandlerMethod0 extends Callback {
    public void callback(
        long uniffiHandle,
        
          RustBuffer.ByValue request,
          Pointer context,
          Pointer sink,
        UniffiForeignFutureCompleteVoid uniffiFutureCallback,
        long uniffiCallbackData,
        UniffiForeignFuture uniffiOutReturn
    );
}
