package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Session interface with async and blocking methods
 */
public interface SessionInterface {
    /**
     * Get the session configuration
     *
     * Returns the configuration for this session. For sessions created from incoming messages,
     * this derives the configuration from message metadata and session type.
     */
    SessionConfig config() throws SlimException;
    /**
     * Get the destination name for this session
     */
    Name destination() throws SlimException;
    /**
     * Get the next message received on the session (blocking version)
     *
     * ## Arguments
     * * `timeout` - Optional timeout duration. If None, waits indefinitely.
     */
    ReceivedMessage getMessage(Duration timeout) throws SlimException;
    /**
     * Get the next message received on the session (async version)
     *
     * ## Arguments
     * * `timeout` - Optional timeout duration. If None, waits indefinitely.
     */
    CompletableFuture<ReceivedMessage> getMessageAsync(Duration timeout);
    /**
     * Invite a participant to the session (blocking version)
     */
    CompletionHandle invite(Name name) throws SlimException;
    /**
     * Invite a participant and wait for completion (blocking version)
     */
    void inviteAndWait(Name name) throws SlimException;
    /**
     * Invite a participant and wait for completion (async version)
     */
    CompletableFuture<Void> inviteAndWaitAsync(Name name);
    /**
     * Invite a participant to the session (async version)
     *
     * Returns a completion handle that can be awaited to ensure the invitation was processed.
     * The invitation message is sent when the handle is awaited.
     */
    CompletableFuture<CompletionHandle> inviteAsync(Name name);
    /**
     * Check if this endpoint is the session initiator
     */
    Boolean isInitiator() throws SlimException;
    /**
     * Get session metadata (blocking version)
     */
    Map<String, String> metadata() throws SlimException;
    /**
     * Get list of current session participants (blocking version)
     */
    List<Name> participantsList() throws SlimException;
    /**
     * Get list of current session participants (async version)
     */
    CompletableFuture<List<Name>> participantsListAsync();
    /**
     * Publish a message to the session's destination (blocking version)
     *
     * Returns a completion handle that can be awaited to ensure the message was processed.
     * The message is sent immediately; the handle can be used to wait for delivery confirmation.
     */
    CompletionHandle publish(byte[] data, String payloadType, Map<String, String> metadata) throws SlimException;
    /**
     * Publish a message and wait for completion (blocking version)
     */
    void publishAndWait(byte[] data, String payloadType, Map<String, String> metadata) throws SlimException;
    /**
     * Publish a message and wait for completion (async version)
     */
    CompletableFuture<Void> publishAndWaitAsync(byte[] data, String payloadType, Map<String, String> metadata);
    /**
     * Publish a message to the session's destination (async version)
     *
     * Returns a completion handle that can be awaited to ensure the message was processed.
     * The message is sent immediately; the handle can be used to wait for delivery confirmation.
     */
    CompletableFuture<CompletionHandle> publishAsync(byte[] data, String payloadType, Map<String, String> metadata);
    /**
     * Publish a reply message to a received message's originator (blocking version)
     */
    CompletionHandle publishTo(MessageContext messageContext, byte[] data, String payloadType, Map<String, String> metadata) throws SlimException;
    /**
     * Publish a reply and wait for completion (blocking version)
     */
    void publishToAndWait(MessageContext messageContext, byte[] data, String payloadType, Map<String, String> metadata) throws SlimException;
    /**
     * Publish a reply and wait for completion (async version)
     */
    CompletableFuture<Void> publishToAndWaitAsync(MessageContext messageContext, byte[] data, String payloadType, Map<String, String> metadata);
    /**
     * Publish a reply message to a received message's originator (async version)
     *
     * Returns a completion handle that can be awaited to ensure the reply was processed.
     */
    CompletableFuture<CompletionHandle> publishToAsync(MessageContext messageContext, byte[] data, String payloadType, Map<String, String> metadata);
    /**
     * Publish a message with explicit routing parameters (blocking version)
     */
    void publishWithParams(Name destination, Integer fanout, byte[] data, Long connectionOut, String payloadType, Map<String, String> metadata) throws SlimException;
    /**
     * Publish a message with explicit routing parameters (async version)
     */
    CompletableFuture<Void> publishWithParamsAsync(Name destination, Integer fanout, byte[] data, Long connectionOut, String payloadType, Map<String, String> metadata);
    /**
     * Remove a participant from the session (blocking version)
     */
    CompletionHandle remove(Name name) throws SlimException;
    /**
     * Remove a participant and wait for completion (blocking version)
     */
    void removeAndWait(Name name) throws SlimException;
    /**
     * Remove a participant and wait for completion (async version)
     */
    CompletableFuture<Void> removeAndWaitAsync(Name name);
    /**
     * Remove a participant from the session (async version)
     *
     * Returns a completion handle that can be awaited to ensure the removal was processed.
     * The removal message is sent when the handle is awaited.
     */
    CompletableFuture<CompletionHandle> removeAsync(Name name);
    /**
     * Get the session ID
     */
    Integer sessionId() throws SlimException;
    /**
     * Get the session type (PointToPoint or Group)
     */
    SessionType sessionType() throws SlimException;
    /**
     * Get the source name for this session
     */
    Name source() throws SlimException;
}
