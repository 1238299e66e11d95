package io.valdazo.slim.bindings;

/**
 * Message routing direction.
 */
public enum Direction {
    SEND,
    RECV,
    BIDIRECTIONAL,
    NONE;
}
