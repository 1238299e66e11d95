package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Interface for creating and managing SLIM sessions
 */
public interface AppInterface {
    /**
     * Create a new session
     */
    public SessionWithCompletion createSession(SessionConfig config, Name destination) throws SlimException;
    
    /**
     * Create a new session and wait for completion
     */
    public Session createSessionAndWait(SessionConfig config, Name destination) throws SlimException;
    
    /**
     * Create a new session and wait for completion (async)
     */
    public CompletableFuture<Session> createSessionAndWaitAsync(SessionConfig config, Name destination);
    
    /**
     * Create a new session (async)
     */
    public CompletableFuture<SessionWithCompletion> createSessionAsync(SessionConfig config, Name destination);
    
    /**
     * Delete a session
     */
    public CompletionHandle deleteSession(Session session) throws SlimException;
    
    /**
     * Delete a session and wait for completion
     */
    public void deleteSessionAndWait(Session session) throws SlimException;
    
    /**
     * Delete a session and wait for completion (async)
     */
    public CompletableFuture<Void> deleteSessionAndWaitAsync(Session session);
    
    /**
     * Delete a session (async)
     */
    public CompletableFuture<CompletionHandle> deleteSessionAsync(Session session);
    
    /**
     * Get app ID
     */
    public Long id();
    
    /**
     * Wait for a new session to be established by a remote endpoint
     */
    public Session listenForSession(Duration timeout) throws SlimException;
    
    /**
     * Wait for a new session to be established by a remote endpoint (async)
     */
    public CompletableFuture<Session> listenForSessionAsync(Duration timeout);
    
    /**
     * Get app name
     */
    public Name name();
    
    /**
     * Remove the route for a name
     */
    public void removeRoute(Name name, Long connectionId) throws SlimException;
    
    /**
     * Remove the route for a name (async)
     */
    public CompletableFuture<Void> removeRouteAsync(Name name, Long connectionId);
    
    /**
     * Set or update the route for a name
     */
    public void setRoute(Name name, Long connectionId) throws SlimException;
    
    /**
     * Set or update the route for a name (async)
     */
    public CompletableFuture<Void> setRouteAsync(Name name, Long connectionId);
    
    /**
     * Subscribe to a name
     */
    public void subscribe(Name name, Long connectionId) throws SlimException;
    
    /**
     * Subscribe to a name (async)
     */
    public CompletableFuture<Void> subscribeAsync(Name name, Long connectionId);
    
    /**
     * Unsubscribe from a name
     */
    public void unsubscribe(Name name, Long connectionId) throws SlimException;
    
    /**
     * Unsubscribe from a name (async)
     */
    public CompletableFuture<Void> unsubscribeAsync(Name name, Long connectionId);
    
}
