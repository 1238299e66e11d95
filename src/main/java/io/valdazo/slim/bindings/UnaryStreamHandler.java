package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

/**
 * Callback interface for handling unary-to-stream RPC calls
 */
public interface UnaryStreamHandler {

    /**
     * Handle unary-to-stream request
     *
     * Receives a single request and streams response messages via the sink.
     */
    public CompletableFuture<Void> handle(byte[] request, Context context, ResponseSink sink);

}
