package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

/**
 * Callback interface for handling unary-to-unary RPC calls
 */
public interface UnaryUnaryHandler {

    /**
     * Handle unary-to-unary request
     *
     * This is a consuming method - it takes ownership of the request and context.
     * The foreign code should treat these objects as unsafe to use after this call,
     * though UniFFI cannot enforce this restriction at the FFI boundary.
     */
    public CompletableFuture<byte[]> handle(byte[] request, Context context);

}
