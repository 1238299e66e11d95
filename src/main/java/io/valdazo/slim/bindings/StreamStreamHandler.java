package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

/**
 * Stream-to-stream RPC handler interface
 *
 * Handlers implement this trait to process streaming responses.
 * The handle method must be async. Messages received on the stream are
 * borrowed and do not need to be closed by the caller.
 */
public interface StreamStreamHandler {
    /**
     * Handle a stream RPC request
     *
     * ## Arguments
     * * `stream` - Stream of incoming request messages
     * * `context` - RPC context with metadata
     * * `sink` - Sink for sending response messages back to the client
     *
     * ## Returns
     * Ok(()) on success, or an error string on failure
     */
    CompletableFuture<Void> handle(RequestStream stream, Context context, ResponseSink sink);
}
