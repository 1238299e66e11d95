package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeStreamUnaryHandler
    implements FfiConverter<StreamUnaryHandler, Pointer> {
  INSTANCE;

  // Handlers passed to native code are referenced by their handle in this map
  public final UniffiHandleMap<StreamUnaryHandler> handleMap = new UniffiHandleMap<>();

  @Override
  public Pointer lower(StreamUnaryHandler value) {
    return new Pointer(handleMap.insert(value));
  }

  @Override
  public StreamUnaryHandler lift(Pointer value) {
    return new StreamUnaryHandlerImpl(value);
  }

  @Override
  public StreamUnaryHandler read(ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just read a long.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(StreamUnaryHandler value) {
    return 8L;
  }

  @Override
  public void write(StreamUnaryHandler value, ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just write a long.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
