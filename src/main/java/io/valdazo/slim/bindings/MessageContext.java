/*
 * Holds the data about a received message: source and destination Name objects, the payload type,
 * a metadata map, a boxed connection number and an identity string. It is a mutable bean whose
 * equality and hash cover all six fields, and its two Name fields make both operations call into
 * the native library.
 */
package io.valdazo.slim.bindings;

import java.util.Map;
import java.util.Objects;

/**
 * Context of a received message: source and destination names, payload type, metadata,
 * the connection it came in on and the sender's identity. Used to reply to it.
 */
public class MessageContext {
    /**
     * Name wraps a native pointer. Name.equals and Name.hashCode go through callWithPointer, which
     * throws IllegalStateException after that Name has been closed with no call in flight.
     */
    private Name sourceName;

    private Name destinationName;

    private String payloadType;

    /**
     * Maps are equal by their entries, so maps of different classes holding the same key-value
     * pairs compare equal.
     */
    private Map<String, String> metadata;

    /**
     * A boxed Long, so null is allowed and hashes as 0.
     */
    private Long inputConnection;

    private String identity;

    public MessageContext(Name sourceName, Name destinationName, String payloadType, Map<String, String> metadata, Long inputConnection, String identity) {
        this.sourceName = sourceName;
        this.destinationName = destinationName;
        this.payloadType = payloadType;
        this.metadata = metadata;
        this.inputConnection = inputConnection;
        this.identity = identity;
    }
    public Name sourceName() {
        return this.sourceName;
    }

    public Name destinationName() {
        return this.destinationName;
    }

    public String payloadType() {
        return this.payloadType;
    }

    public Map<String, String> metadata() {
        return this.metadata;
    }

    public Long inputConnection() {
        return this.inputConnection;
    }

    public String identity() {
        return this.identity;
    }

    public void setSourceName(Name sourceName) {
        this.sourceName = sourceName;
    }

    public void setDestinationName(Name destinationName) {
        this.destinationName = destinationName;
    }

    public void setPayloadType(String payloadType) {
        this.payloadType = payloadType;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setInputConnection(Long inputConnection) {
        this.inputConnection = inputConnection;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof MessageContext) {
            MessageContext t = (MessageContext) other;
            // Objects.equals calls Name.equals only when both sides are non-null; Name.equals
            // returns true at once for the same instance and otherwise asks the native side.
            return 
                Objects.equals(this.sourceName, t.sourceName) &&
                Objects.equals(this.destinationName, t.destinationName) &&
                Objects.equals(this.payloadType, t.payloadType) &&
                Objects.equals(this.metadata, t.metadata) &&
                Objects.equals(this.inputConnection, t.inputConnection) &&
                Objects.equals(this.identity, t.identity);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // Name.hashCode hashes its display string, which a native call fetches each time, so this
        // method costs more than reading fields.
        result = prime * result + Objects.hashCode(this.sourceName);
        result = prime * result + Objects.hashCode(this.destinationName);
        result = prime * result + Objects.hashCode(this.payloadType);
        result = prime * result + Objects.hashCode(this.metadata);
        result = prime * result + Objects.hashCode(this.inputConnection);
        result = prime * result + Objects.hashCode(this.identity);
        return result;
    }
}
