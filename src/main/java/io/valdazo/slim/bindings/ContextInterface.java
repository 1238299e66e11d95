package io.valdazo.slim.bindings;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

/**
 * Context information for a session.
 */
public interface ContextInterface {
    /**
     * Get the deadline for this session operation.
     *
     * # Returns
     * The point in time at which the session operation should be considered to have timed out.
     *
     */
    Instant deadline();

    /**
     * Check if the deadline has been exceeded.
     *
     * # Returns
     * true if the current time has passed the deadline, false otherwise
     *
     */
    Boolean isDeadlineExceeded();

    /**
     * Get the metadata map.
     *
     * Returns user-defined metadata as key-value pairs.
     *
     * # Returns
     * Map containing all metadata entries
     *
     */
    Map<String, String> metadata();

    /**
     * Get the remaining time before the deadline.
     *
     * # Returns
     * Duration representing time remaining until deadline
     *
     */
    Duration remainingTime();

    /**
     * Get the session identifier.
     *
     * # Returns
     * The session ID
     *
     */
    String sessionId();

}
