/*
 * Decodes the error buffer of a failed native call into an RpcException by delegating to
 * FfiConverterTypeRpcError.
 */
package io.valdazo.slim.bindings;

public class RpcExceptionErrorHandler implements UniffiRustCallStatusErrorHandler<io.valdazo.slim.bindings.RpcException> {
    @Override
    public RpcException lift(RustBuffer.ByValue errorBuf) {
        return FfiConverterTypeRpcError.INSTANCE.lift(errorBuf);
    }
}
