/*
 * Declares the operations of a service: opening and closing client connections, creating apps, and
 * running or stopping servers and the service itself. Most blocking operations that declare
 * SlimException have a CompletableFuture counterpart with the same inputs. Connections are
 * identified by boxed Long ids that connect returns and disconnect takes.
 */
package io.valdazo.slim.bindings;

import java.util.concurrent.CompletableFuture;

public interface ServiceInterface {
    
    ServiceConfig config();
        
    Long connect(ClientConfig config) throws SlimException;
    
    /**
     * The async variants declare no checked exception, so an implementation can report a failure
     * only through the returned future.
     */
    CompletableFuture<Long> connectAsync(ClientConfig config);
        
    App createApp(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig) throws SlimException;
    
    CompletableFuture<App> createAppAsync(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig);
        
    App createAppWithDirection(Name baseName, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig, Direction direction) throws SlimException;
    
    CompletableFuture<App> createAppWithDirectionAsync(Name name, IdentityProviderConfig identityProviderConfig, IdentityVerifierConfig identityVerifierConfig, Direction direction);
        
    /**
     * This overload takes a name and a secret string in place of the identity provider and
     * verifier configurations.
     */
    App createAppWithSecret(Name name, String secret) throws SlimException;
    
    CompletableFuture<App> createAppWithSecretAsync(Name name, String secret);
        
    /**
     * This method has no async counterpart, and neither does stopServer.
     */
    void disconnect(Long connId) throws SlimException;
        
    /**
     * This lookup declares no SlimException, and its boxed Long return type allows null.
     */
    Long getConnectionId(String endpoint);
        
    String getName();
        
    void run() throws SlimException;
    
    CompletableFuture<Void> runAsync();
        
    void runServer(ServerConfig config) throws SlimException;
    
    CompletableFuture<Void> runServerAsync(ServerConfig config);
        
    void shutdown() throws SlimException;
    
    CompletableFuture<Void> shutdownAsync();
        
    void stopServer(String endpoint) throws SlimException;
    
}
