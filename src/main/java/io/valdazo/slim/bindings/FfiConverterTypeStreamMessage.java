/*
 * Converts the three StreamMessage variants to a 4-byte tag followed by that variant's payload:
 * tag 1 for Data carries a byte array, tag 2 for Error carries an RpcException through the
 * RpcError converter, and tag 3 for End carries nothing. read switches on the tag, while
 * allocationSize and write match record patterns to pick the tag and payload.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeStreamMessage implements FfiConverterRustBuffer<StreamMessage> {
  INSTANCE;

  @Override
  public StreamMessage read(ByteBuffer buf) {
    return switch (buf.getInt()) {
      case 1 -> new StreamMessage.Data(FfiConverterByteArray.INSTANCE.read(buf));
      case 2 -> new StreamMessage.Error(FfiConverterTypeRpcError.INSTANCE.read(buf));
      case 3 -> new StreamMessage.End();
      // An unknown tag cannot be mapped to any variant, so reading fails here rather than
      // guessing.
      default -> throw new RuntimeException("invalid enum value, something is very wrong!");
    };
  }

  @Override
  public long allocationSize(StreamMessage value) {
    if (value instanceof StreamMessage.Data(byte[] data)) {
      return (4L + FfiConverterByteArray.INSTANCE.allocationSize(data));
    }
    if (value instanceof StreamMessage.Error(RpcException error)) {
      return (4L + FfiConverterTypeRpcError.INSTANCE.allocationSize(error));
    }
    if (value instanceof StreamMessage.End) {
      // End has no payload, so its size is the 4 tag bytes alone.
      return 4L;
    }
    throw new MatchException(null, null);
  }

  @Override
  public void write(StreamMessage value, ByteBuffer buf) {
    if (value instanceof StreamMessage.Data(byte[] data)) {
      buf.putInt(1);
      FfiConverterByteArray.INSTANCE.write(data, buf);
    }
    if (value instanceof StreamMessage.Error(RpcException error)) {
      buf.putInt(2);
      FfiConverterTypeRpcError.INSTANCE.write(error, buf);
    }
    if (value instanceof StreamMessage.End) {
      buf.putInt(3);
    }
  }
}
