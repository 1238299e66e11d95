/*
 * Maps each SlimException subtype to a 4-byte integer tag from 1 to 10, followed by one message
 * string for every subtype except Timeout, and rebuilds the matching subtype from that layout.
 * read dispatches on the tag, allocationSize counts the tag and message bytes, and write emits
 * them. The three methods must agree on every tag number, so changing or adding a subtype means
 * editing all three branches together.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeSlimError implements FfiConverterRustBuffer<SlimException> {
  INSTANCE;

  @Override
  public SlimException read(ByteBuffer buf) {
    SlimException e;
    // getInt consumes the 4-byte tag first, which leaves the buffer positioned at the message
    // string that the chosen case reads next.
    switch (buf.getInt()) {
      case 1:
        e =
            new SlimException.ServiceException(
                FfiConverterString.INSTANCE.read(buf) // message
                );
        break;
      case 2:
        e = new SlimException.SessionException(FfiConverterString.INSTANCE.read(buf));
        break;
      case 3:
        e = new SlimException.ReceiveException(FfiConverterString.INSTANCE.read(buf));
        break;
      case 4:
        e = new SlimException.SendException(FfiConverterString.INSTANCE.read(buf));
        break;
      case 5:
        e = new SlimException.AuthException(FfiConverterString.INSTANCE.read(buf));
        break;
      case 6:
        e = new SlimException.ConfigException(FfiConverterString.INSTANCE.read(buf));
        break;
      case 7:
        e = new SlimException.RpcException(FfiConverterString.INSTANCE.read(buf));
        break;
      // Tag 8 carries no payload, so reading a string here would consume bytes that belong to
      // whatever follows in the buffer.
      case 8:
        e = new SlimException.Timeout();
        break;
      case 9:
        e = new SlimException.InvalidArgument(FfiConverterString.INSTANCE.read(buf));
        break;
      case 10:
        e = new SlimException.InternalException(FfiConverterString.INSTANCE.read(buf));
        break;
      // A tag outside 1 to 10 has no subtype to build, so decoding stops with an exception instead
      // of returning a value.
      default:
        throw new RuntimeException("invalid error enum value, something is very wrong!!");
    }

    return e;
  }

  @Override
  public long allocationSize(SlimException err) {
    // Each size is the 4 bytes that putInt writes for the tag plus the message size reported by
    // the string converter.
    if (err instanceof SlimException.ServiceException y) {
      return (4L
          + FfiConverterString.INSTANCE.allocationSize(y.message) // message
          );
    }
    if (err instanceof SlimException.SessionException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.ReceiveException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.SendException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.AuthException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.ConfigException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.RpcException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    // Timeout needs only the 4 tag bytes, which matches write putting just the integer 8.
    if (err instanceof SlimException.Timeout) {
      return 4L;
    }
    if (err instanceof SlimException.InvalidArgument y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    if (err instanceof SlimException.InternalException y) {
      return (4L + FfiConverterString.INSTANCE.allocationSize(y.message));
    }
    // Any other subtype has no tag to size, so it is rejected here in the same way write rejects
    // it.
    throw new RuntimeException("invalid error enum value, something is very wrong!!");
  }

  @Override
  public void write(SlimException value, ByteBuffer buf) {
    // The else-if chain puts exactly one tag per call. For example, a SendException writes the
    // integer 4 and then its message through the string converter, which is the byte sequence read
    // expects for case 4.
    if (value instanceof SlimException.ServiceException y) {
      buf.putInt(1);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.SessionException y) {
      buf.putInt(2);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.ReceiveException y) {
      buf.putInt(3);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.SendException y) {
      buf.putInt(4);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.AuthException y) {
      buf.putInt(5);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.ConfigException y) {
      buf.putInt(6);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.RpcException y) {
      buf.putInt(7);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.Timeout) {
      buf.putInt(8);
    } else if (value instanceof SlimException.InvalidArgument y) {
      buf.putInt(9);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else if (value instanceof SlimException.InternalException y) {
      buf.putInt(10);
      FfiConverterString.INSTANCE.write(y.message, buf);
    } else {
      throw new RuntimeException("invalid error enum value, something is very wrong!!");
    }
  }
}
