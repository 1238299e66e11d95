/*
 * Lets native code call a Java handler that takes a request stream, a context and a response sink
 * and finishes with no value. register hands the native library a vtable of two JNA callbacks.
 * handle then resolves the handle number through FfiConverterTypeStreamStreamHandler's handleMap
 * and starts the call. UniffiFree removes the map entry when native code frees that handle.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UniffiCallbackInterfaceStreamStreamHandler {
    public static final UniffiCallbackInterfaceStreamStreamHandler INSTANCE = new UniffiCallbackInterfaceStreamStreamHandler();
    /**
     * Kept in a field of the singleton so the JNA callback objects stay reachable while native
     * code may still call them.
     */
    UniffiVTableCallbackInterfaceStreamStreamHandler.UniffiByValue vtable = new UniffiVTableCallbackInterfaceStreamStreamHandler.UniffiByValue(
        handle.INSTANCE,
        UniffiFree.INSTANCE
    );

    UniffiCallbackInterfaceStreamStreamHandler() {
    }

   void register(UniffiLib lib) {
        lib.uniffi_slim_bindings_fn_init_callback_vtable_streamstreamhandler(this.vtable);
   }

    public static class handle implements UniffiCallbackInterfaceStreamStreamHandlerMethod0 {
        public static final handle INSTANCE = new handle();
        private handle() {}

        @Override
        public void callback(
            long uniffiHandle,
            
            Pointer stream,
            Pointer context,
            Pointer sink,
             UniffiForeignFutureCompleteVoid uniffiFutureCallback,
            long uniffiCallbackData,
            UniffiForeignFuture uniffiOutReturn
        ) {
            var uniffiObj = FfiConverterTypeStreamStreamHandler.INSTANCE.handleMap.get(uniffiHandle);
            // The three lifts run when the helper invokes this supplier, not when the callback is
            // entered.
            Supplier<CompletableFuture<Void>> makeCall = () -> 
                uniffiObj.handle(
                    
                        FfiConverterTypeRequestStream.INSTANCE.lift(stream),
                        FfiConverterTypeContext.INSTANCE.lift(context),
                        FfiConverterTypeResponseSink.INSTANCE.lift(sink)
                    
                );

            Consumer<Void> writeReturn = ret -> {
                UniffiForeignFutureStructVoid.UniffiByValue uniffiResult = new UniffiForeignFutureStructVoid.UniffiByValue(
                    new UniffiRustCallStatus.ByValue()
                );
                
                // JNA's write copies the fields, here only a fresh call status, into native memory
                // before the struct goes to the completion callback.
                uniffiResult.write();
                // uniffiCallbackData goes back unchanged, so the native side can match this
                // completion to the call that started it.
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult);
            };

            Consumer<UniffiRustCallStatus.ByValue> writeError = callStatus ->
                uniffiFutureCallback.callback(uniffiCallbackData, new UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus
                ));
            // The helper gets the call, both writers and a mapper that lowers an RpcException; its
            // return value is stored in uniffiOutReturn for the native caller.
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
            FfiConverterTypeStreamStreamHandler.INSTANCE.handleMap.remove(handle);

        }
    }

}
