/*
 * Lets native code call a Java handler that takes request bytes and a context and finishes with a
 * byte array. register hands the native library a vtable of two JNA callbacks. handle resolves the
 * handle number through FfiConverterTypeUnaryUnaryHandler's handleMap and starts the call.
 * UniffiFree removes the map entry when native code frees that handle.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UniffiCallbackInterfaceUnaryUnaryHandler {
    public static final UniffiCallbackInterfaceUnaryUnaryHandler INSTANCE = new UniffiCallbackInterfaceUnaryUnaryHandler();
    /**
     * The singleton's field keeps both JNA callback objects reachable while native code may still
     * call them.
     */
    UniffiVTableCallbackInterfaceUnaryUnaryHandler.UniffiByValue vtable = new UniffiVTableCallbackInterfaceUnaryUnaryHandler.UniffiByValue(
        handle.INSTANCE,
        UniffiFree.INSTANCE
    );

    UniffiCallbackInterfaceUnaryUnaryHandler() {
    }

   void register(UniffiLib lib) {
        lib.uniffi_slim_bindings_fn_init_callback_vtable_unaryunaryhandler(this.vtable);
   }

    public static class handle implements UniffiCallbackInterfaceUnaryUnaryHandlerMethod0 {
        public static final handle INSTANCE = new handle();
        private handle() {}

        @Override
        public void callback(
            long uniffiHandle,
            
            RustBuffer.ByValue request,
            Pointer context,
             UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback,
            long uniffiCallbackData,
            UniffiForeignFuture uniffiOutReturn
        ) {
            var uniffiObj = FfiConverterTypeUnaryUnaryHandler.INSTANCE.handleMap.get(uniffiHandle);
            // The request RustBuffer is lifted to a byte array, and the context pointer to a
            // context, only when the helper invokes this supplier.
            Supplier<CompletableFuture<byte[]>> makeCall = () -> 
                uniffiObj.handle(
                    
                        FfiConverterByteArray.INSTANCE.lift(request),
                        FfiConverterTypeContext.INSTANCE.lift(context)
                    
                );

            // The result bytes are lowered into a RustBuffer beside a fresh call status, and JNA
            // writes both to native memory before completion.
            Consumer<byte[]> writeReturn = ret -> {
                UniffiForeignFutureStructRustBuffer.UniffiByValue uniffiResult = new UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterByteArray.INSTANCE.lower(ret),
                    new UniffiRustCallStatus.ByValue()
                );
                
                uniffiResult.write();
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult);
            };

            // On error, the value slot holds an empty RustBuffer and the status from the helper is
            // passed on as is.
            Consumer<UniffiRustCallStatus.ByValue> writeError = callStatus ->
                uniffiFutureCallback.callback(uniffiCallbackData, new UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    new RustBuffer.ByValue(),
                    
                    callStatus
                ));
            // The helper gets the call, both writers and an RpcException mapper; its result goes
            // into uniffiOutReturn for the native caller.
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
            // Called through the vtable's free slot; removes the object registered under this
            // handle from the map that handle reads.
            FfiConverterTypeUnaryUnaryHandler.INSTANCE.handleMap.remove(handle);

        }
    }

}
