package io.valdazo.slim.bindings;

/**
 * A message in a client or server stream
 */
public sealed interface StreamMessage permits StreamMessage.Data, StreamMessage.Error, StreamMessage.End {

    /**
     * A data message containing serialized request/response
     */
    public record Data(byte[] v1) implements StreamMessage {
    }
    /**
     * An error occurred in the stream
     */
    public record Error(RpcException v1) implements StreamMessage {
    }
    /**
     * End of the stream
     */
    public record End() implements StreamMessage {
    }

}
