package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeUnaryStreamHandler
    implements FfiConverter<UnaryStreamHandler, Pointer> {
  INSTANCE;

  // Handlers passed to native code are referenced by their handle in this map
  public final UniffiHandleMap<UnaryStreamHandler> handleMap = new UniffiHandleMap<>();

  @Override
  public Pointer lower(UnaryStreamHandler value) {
    return new Pointer(handleMap.insert(value));
  }

  @Override
  public UnaryStreamHandler lift(Pointer value) {
    return new UnaryStreamHandlerImpl(value);
  }

  @Override
  public UnaryStreamHandler read(ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just read a long.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(UnaryStreamHandler value) {
    return 8L;
  }

  @Override
  public void write(UnaryStreamHandler value, ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just write a long.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
