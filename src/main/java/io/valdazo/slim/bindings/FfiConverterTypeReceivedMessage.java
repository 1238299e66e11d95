/*
 * Converts a ReceivedMessage to and from a byte buffer as its message context followed by the raw
 * payload bytes. The context converter consumes its own fields first, and only then is the payload
 * read, so the two parts must stay in this order in read, allocationSize and write.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeReceivedMessage implements FfiConverterRustBuffer<ReceivedMessage> {
    INSTANCE;

    @Override
    public ReceivedMessage read(ByteBuffer buf) {
        return new ReceivedMessage(
            FfiConverterTypeMessageContext.INSTANCE.read(buf),
            FfiConverterByteArray.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(ReceivedMessage value) {
        return (
            FfiConverterTypeMessageContext.INSTANCE.allocationSize(value.context()) +
            FfiConverterByteArray.INSTANCE.allocationSize(value.payload())
        );
    }

    @Override
    public void write(ReceivedMessage value, ByteBuffer buf) {
        FfiConverterTypeMessageContext.INSTANCE.write(value.context(), buf);
        FfiConverterByteArray.INSTANCE.write(value.payload(), buf);
    }
}
