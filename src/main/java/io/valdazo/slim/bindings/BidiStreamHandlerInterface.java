package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

/**
 * Bidirectional streaming handler interface
 */
public interface BidiStreamHandlerInterface {
    /**
     * Close the send side of the stream
     */
    public void closeSend() throws RpcException;
    
    /**
     * Close the send side of the stream (async)
     */
    public CompletableFuture<Void> closeSendAsync();
    
    /**
     * Receive a response message from the server
     * 
     * Returns `Some(result)` with the next response, or `None` if the stream is closed.
     */
    public StreamMessage recv();
    
    /**
     * Receive a response message from the server (async)
     * 
     * Returns `Some(result)` with the next response, or `None` if the stream is closed.
     */
    public CompletableFuture<StreamMessage> recvAsync();
    
    /**
     * Send a message on the stream
     */
    public void send(byte[] data) throws RpcException;
    
    /**
     * Send a message on the stream (async)
     */
    public CompletableFuture<Void> sendAsync(byte[] data);
    
}
