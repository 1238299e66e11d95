package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Interface for request-response channel operations
 */
public interface ChannelInterface {
    /**
     * Call a method with bidirectional streaming
     */
    public BidiStreamHandler callStreamStream(String serviceName, String methodName, Duration timeout, Map<String, String> metadata);
    
    /**
     * Call a method with client streaming
     */
    public RequestStreamWriter callStreamUnary(String serviceName, String methodName, Duration timeout, Map<String, String> metadata);
    
    /**
     * Call a unary RPC method
     */
    public byte[] callUnary(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) throws RpcException;
    
    /**
     * Call a unary RPC method (async)
     */
    public CompletableFuture<byte[]> callUnaryAsync(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata);
    
    /**
     * Call a method with server streaming
     */
    public ResponseStreamReader callUnaryStream(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata) throws RpcException;
    
    /**
     * Call a method with server streaming (async)
     */
    public CompletableFuture<ResponseStreamReader> callUnaryStreamAsync(String serviceName, String methodName, byte[] request, Duration timeout, Map<String, String> metadata);
    
}
