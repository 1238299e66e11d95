package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

/**
 * Stream-to-unary RPC handler interface
 *
 * Handlers implement this trait to process unary responses.
 * The handle method must be async. Messages received on the stream are
 * borrowed and do not need to be closed by the caller.
 */
public interface StreamUnaryHandler {
    /**
     * Handle a stream RPC request
     *
     * ## Arguments
     * * `stream` - Stream of incoming request messages
     * * `context` - RPC context with session ID and metadata
     *
     * ## Returns
     * Ok(response_bytes) on success, or an error string on failure
     */
    CompletableFuture<byte[]> handle(RequestStream stream, Context context);
}
