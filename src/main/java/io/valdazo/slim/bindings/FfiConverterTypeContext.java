/*
 * Maps a Context to and from a JNA Pointer, and stores it in a ByteBuffer as the pointer's 8-byte
 * native address.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public enum FfiConverterTypeContext implements FfiConverter<Context, Pointer> {
  INSTANCE;

  @Override
  public Pointer lower(Context value) {
    return value.uniffiClonePointer();
  }

  @Override
  public Context lift(Pointer value) {
    // Wraps the given pointer without checking it; lift is also how read turns a decoded address
    // back into a Context.
    return new Context(value);
  }

  @Override
  public Context read(ByteBuffer buf) {
    // Pointers are always passed as 8 bytes.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(Context value) {
    // This is always 8, the width of the long that write puts and read gets.
    return 8L;
  }

  @Override
  public void write(Context value, ByteBuffer buf) {
    // Pointers are always passed as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
