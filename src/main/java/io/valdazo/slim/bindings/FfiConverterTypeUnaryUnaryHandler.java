package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public enum FfiConverterTypeUnaryUnaryHandler
    implements FfiConverter<UnaryUnaryHandler, Pointer> {
  INSTANCE;

  // Handlers passed to native code are referenced by their handle in this map
  public final UniffiHandleMap<UnaryUnaryHandler> handleMap = new UniffiHandleMap<>();

  @Override
  public Pointer lower(UnaryUnaryHandler value) {
    return new Pointer(handleMap.insert(value));
  }

  @Override
  public UnaryUnaryHandler lift(Pointer value) {
    return new UnaryUnaryHandlerImpl(value);
  }

  @Override
  public UnaryUnaryHandler read(ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just read a long.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(UnaryUnaryHandler value) {
    return 8L;
  }

  @Override
  public void write(UnaryUnaryHandler value, ByteBuffer buf) {
    // The Native.POINTER_SIZE is 8, so we can just write a long.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
