/*
 * Lets native code call a Java handler that takes request bytes, a context and a response sink and
 * finishes with no value. register hands the native library a vtable of two JNA callbacks. handle
 * resolves the handle number through FfiConverterTypeUnaryStreamHandler's handleMap and starts the
 * call. UniffiFree removes the map entry when native code frees that handle.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UniffiCallbackInterfaceUnaryStreamHandler {
    public static final UniffiCallbackInterfaceUnaryStreamHandler INSTANCE = new UniffiCallbackInterfaceUnaryStreamHandler();
    /**
     * Kept in a field of the singleton so the JNA callback objects stay reachable while native
     * code may still call them.
     */
    UniffiVTableCallbackInterfaceUnaryStreamHandler.UniffiByValue vtable = new UniffiVTableCallbackInterfaceUnaryStreamHandler.UniffiByValue(
        handle.INSTANCE,
        UniffiFree.INSTANCE
    );

    UniffiCallbackInterfaceUnaryStreamHandler() {
    }

   void register(UniffiLib lib) {
        lib.uniffi_slim_bindings_fn_init_callback_vtable_unarystreamhandler(this.vtable);
   }

    public static class handle implements UniffiCallbackInterfaceUnaryStreamHandlerMethod0 {
        public static final handle INSTANCE = new handle();
        private handle() {}

        @Override
        public void callback(
            long uniffiHandle,
            
            RustBuffer.ByValue request,
            Pointer context,
            Pointer sink,
             UniffiForeignFutureCompleteVoid uniffiFutureCallback,
            long uniffiCallbackData,
            UniffiForeignFuture uniffiOutReturn
        ) {
            var uniffiObj = FfiConverterTypeUnaryStreamHandler.INSTANCE.handleMap.get(uniffiHandle);
            // The request arrives by value as a RustBuffer. It is lifted to a byte array, along
            // with the context and sink, only when the helper invokes this supplier.
            Supplier<CompletableFuture<Void>> makeCall = () -> 
                uniffiObj.handle(
                    
                        FfiConverterByteArray.INSTANCE.lift(request),
                        FfiConverterTypeContext.INSTANCE.lift(context),
                        FfiConverterTypeResponseSink.INSTANCE.lift(sink)
                    
                );

            Consumer<Void> writeReturn = ret -> {
                UniffiForeignFutureStructVoid.UniffiByValue uniffiResult = new UniffiForeignFutureStructVoid.UniffiByValue(
                    new UniffiRustCallStatus.ByValue()
                );
                
                uniffiResult.write();
                // uniffiCallbackData goes back unchanged, letting the native side match this
                // completion to the call that started it.
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult);
            };

            Consumer<UniffiRustCallStatus.ByValue> writeError = callStatus ->
                uniffiFutureCallback.callback(uniffiCallbackData, new UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus
                ));
            // The helper gets the call, both writers and a mapper that lowers an RpcException; its
            // return value is stored in uniffiOutReturn.
            uniffiOutReturn.uniffiSetValue(
                UniffiAsyncHelpers.uniffiTraitInterfaceCallAsyncWithError(makeCall, writeReturn, writeError, e -> FfiConverterTypeRpcError.INSTANCE.lower(e), RpcException.class)
            );
        }
    }

    public static class UniffiFree implements UniffiCallbackInterfaceFree {
        public static final UniffiFree INSTANCE = new UniffiFree();
        private UniffiFree() {}

        @Override
        public void callback(long handle) {
            FfiConverterTypeUnaryStreamHandler.INSTANCE.handleMap.remove(handle);

        }
    }

}
