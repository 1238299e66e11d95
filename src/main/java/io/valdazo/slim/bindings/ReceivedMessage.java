/*
 * Pairs a message context with its raw payload bytes in a mutable holder whose equality compares
 * the payload's contents.
 */
package io.valdazo.slim.bindings;

import java.util.Arrays;
import java.util.Objects;

/**
 * A message received on a session: its context and payload.
 */
public class ReceivedMessage {
    private MessageContext context;

    /**
     * The getter and setter hand over the array itself, so a write to it from either side changes
     * this message.
     */
    private byte[] payload;

    public ReceivedMessage(MessageContext context, byte[] payload) {
        this.context = context;
        this.payload = payload;
    }
    public MessageContext context() {
        return this.context;
    }

    public byte[] payload() {
        return this.payload;
    }

    public void setContext(MessageContext context) {
        this.context = context;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof ReceivedMessage) {
            ReceivedMessage t = (ReceivedMessage) other;
            return 
                Objects.equals(this.context, t.context) &&
                Arrays.equals(this.payload, t.payload);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        result = prime * result + Objects.hashCode(this.context);
        // Content-based like the equality above, and gives 0 for a null array.
        result = prime * result + Arrays.hashCode(this.payload);
        return result;
    }
}
