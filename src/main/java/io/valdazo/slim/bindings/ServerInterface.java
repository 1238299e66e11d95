package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

public interface ServerInterface {
    /**
     * Start serving (blocking)
     */
    void serve() throws RpcException;

    /**
     * Start serving (async)
     */
    CompletableFuture<Void> serveAsync();

    /**
     * Shutdown the server (blocking)
     */
    void shutdown();

    /**
     * Shutdown the server (async)
     */
    CompletableFuture<Void> shutdownAsync();

    /**
     * Register unary-unary handler
     */
    void registerUnaryUnary(String service, String method, UnaryUnaryHandler handler);

    /**
     * Register unary-stream handler
     */
    void registerUnaryStream(String service, String method, UnaryStreamHandler handler);

    /**
     * Register stream-unary handler
     */
    void registerStreamUnary(String service, String method, StreamUnaryHandler handler);

    /**
     * Register stream-stream handler
     */
    void registerStreamStream(String service, String method, StreamStreamHandler handler);
}
