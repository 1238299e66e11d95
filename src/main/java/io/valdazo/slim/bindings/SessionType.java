package io.valdazo.slim.bindings;

/**
 * Session type
 *
 * Determines the communication pattern for a session.
 * This is the binding-friendly version of session configuration.
 */
public enum SessionType {
    
    /**
     * Point-to-point session (1-to-1 communication)
     */
    POINT_TO_POINT,
    /**
     * Group session (1-to-many communication)
     */
    GROUP;
}
