/*
 * Converts a MessageContext to and from a byte buffer as six fields in order: source name,
 * optional destination name, payload type, string-to-string metadata map, a long for the input
 * connection, and the identity string. read, allocationSize and write follow that sequence. Nested
 * name, optional and map values are encoded by their own converters, so this class only fixes the
 * order.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeMessageContext implements FfiConverterRustBuffer<MessageContext> {
    INSTANCE;

    @Override
    public MessageContext read(ByteBuffer buf) {
        // The two strings, payload type and identity, are separated by the map and the long, so
        // misreading either of those would shift the identity read.
        return new MessageContext(
            FfiConverterTypeName.INSTANCE.read(buf),
            FfiConverterOptionalTypeName.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterMapStringString.INSTANCE.read(buf),
            FfiConverterLong.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(MessageContext value) {
        // Each term uses the same converter that write uses for that field, so the sum equals the
        // bytes written.
        return (
            FfiConverterTypeName.INSTANCE.allocationSize(value.sourceName()) +
            FfiConverterOptionalTypeName.INSTANCE.allocationSize(value.destinationName()) +
            FfiConverterString.INSTANCE.allocationSize(value.payloadType()) +
            FfiConverterMapStringString.INSTANCE.allocationSize(value.metadata()) +
            FfiConverterLong.INSTANCE.allocationSize(value.inputConnection()) +
            FfiConverterString.INSTANCE.allocationSize(value.identity())
        );
    }

    @Override
    public void write(MessageContext value, ByteBuffer buf) {
        FfiConverterTypeName.INSTANCE.write(value.sourceName(), buf);
        FfiConverterOptionalTypeName.INSTANCE.write(value.destinationName(), buf);
        FfiConverterString.INSTANCE.write(value.payloadType(), buf);
        FfiConverterMapStringString.INSTANCE.write(value.metadata(), buf);
        FfiConverterLong.INSTANCE.write(value.inputConnection(), buf);
        FfiConverterString.INSTANCE.write(value.identity(), buf);
    }
}
