/*
 * Converts RpcException values to and from a byte buffer. Each value is written as a four-byte int
 * tag followed by the fields of the chosen variant. Only tag 1, the Rpc variant with a code, a
 * message and optional detail bytes, is handled here. read rejects any other tag, and
 * allocationSize and write reject any other subtype, by throwing RuntimeException.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeRpcError implements FfiConverterRustBuffer<RpcException> {
  INSTANCE;

  @Override
  public RpcException read(ByteBuffer buf) {
    // The first four bytes choose the variant; the fields after it depend on that choice.
    int discriminator = buf.getInt();
    switch (discriminator) {
      case 1:
        return new RpcException.Rpc(
            FfiConverterTypeRpcCode.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterOptionalByteArray.INSTANCE.read(buf));
      default:
        throw new RuntimeException("invalid error enum value, something is very wrong!!");
    }
  }

  @Override
  public long allocationSize(RpcException value) {
    switch (value) {
      case RpcException.Rpc x -> {
        // The 4L counts the int tag written by putInt(1). For example, if code, message and
        // details took 4, 10 and 1 bytes, the total would be 19.
        return 4L
            + FfiConverterTypeRpcCode.INSTANCE.allocationSize((x.code))
            + FfiConverterString.INSTANCE.allocationSize((x.message))
            + FfiConverterOptionalByteArray.INSTANCE.allocationSize((x.details));
      }
      default -> throw new RuntimeException("invalid error enum value, something is very wrong!!");
    }
  }

  @Override
  public void write(RpcException value, ByteBuffer buf) {
    switch (value) {
      case RpcException.Rpc x -> {
        // The tag is written before the fields so that read can pick the variant before it
        // consumes them.
        buf.putInt(1);
        FfiConverterTypeRpcCode.INSTANCE.write((x.code), buf);
        FfiConverterString.INSTANCE.write((x.message), buf);
        FfiConverterOptionalByteArray.INSTANCE.write((x.details), buf);
        return;
      }
      default -> throw new RuntimeException("invalid error enum value, something is very wrong!!");
    }
  }
}
