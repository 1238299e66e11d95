/*
 * Lets native code call a Java handler that takes a request stream and a context and finishes with
 * a byte array. register hands the native library a vtable of two JNA callbacks. handle resolves
 * the handle number through FfiConverterTypeStreamUnaryHandler's handleMap and starts the call.
 * UniffiFree removes the map entry when native code frees that handle.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UniffiCallbackInterfaceStreamUnaryHandler {
    public static final UniffiCallbackInterfaceStreamUnaryHandler INSTANCE = new UniffiCallbackInterfaceStreamUnaryHandler();
    /**
     * The singleton's field keeps both JNA callback objects reachable while native code may still
     * call them.
     */
    UniffiVTableCallbackInterfaceStreamUnaryHandler.UniffiByValue vtable = new UniffiVTableCallbackInterfaceStreamUnaryHandler.UniffiByValue(
        handle.INSTANCE,
        UniffiFree.INSTANCE
    );

    UniffiCallbackInterfaceStreamUnaryHandler() {
    }

   void register(UniffiLib lib) {
        lib.uniffi_slim_bindings_fn_init_callback_vtable_streamunaryhandler(this.vtable);
   }

    public static class handle implements UniffiCallbackInterfaceStreamUnaryHandlerMethod0 {
        public static final handle INSTANCE = new handle();
        private handle() {}

        @Override
        public void callback(
            long uniffiHandle,
            
            Pointer stream,
            Pointer context,
             UniffiForeignFutureCompleteRustBuffer uniffiFutureCallback,
            long uniffiCallbackData,
            UniffiForeignFuture uniffiOutReturn
        ) {
            var uniffiObj = FfiConverterTypeStreamUnaryHandler.INSTANCE.handleMap.get(uniffiHandle);
            // The stream and context are lifted only when the helper invokes this supplier.
            Supplier<CompletableFuture<byte[]>> makeCall = () -> 
                uniffiObj.handle(
                    
                        FfiConverterTypeRequestStream.INSTANCE.lift(stream),
                        FfiConverterTypeContext.INSTANCE.lift(context)
                    
                );

            // On success the returned bytes are lowered to a RustBuffer and paired with a fresh
            // call status. JNA then writes the struct to native memory before the completion
            // callback gets it.
            Consumer<byte[]> writeReturn = ret -> {
                UniffiForeignFutureStructRustBuffer.UniffiByValue uniffiResult = new UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterByteArray.INSTANCE.lower(ret),
                    new UniffiRustCallStatus.ByValue()
                );
                
                uniffiResult.write();
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult);
            };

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
            FfiConverterTypeStreamUnaryHandler.INSTANCE.handleMap.remove(handle);

        }
    }

}
