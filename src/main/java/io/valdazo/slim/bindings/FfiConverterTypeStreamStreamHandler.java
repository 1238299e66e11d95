package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeStreamStreamHandler
    implements FfiConverter<StreamStreamHandler, Pointer> {
  INSTANCE;

  // Handlers passed to native code are referenced by their handle in this map
  public final UniffiHandleMap<StreamStreamHandler> handleMap = new UniffiHandleMap<>();

  @Override
  public Pointer lower(StreamStreamHandler value) {
    return new Pointer(handleMap.insert(value));
  }

  @Override
  public StreamStreamHandler lift(Pointer value) {
    return new StreamStreamHandlerImpl(value);
  }

  @Override
  public StreamStreamHandler read(ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just read a long.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(StreamStreamHandler value) {
    return 8L;
  }

  @Override
  public void write(StreamStreamHandler value, ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just write a long.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
