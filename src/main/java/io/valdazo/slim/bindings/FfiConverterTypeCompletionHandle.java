/*
 * Passes a CompletionHandle across the native boundary as a JNA Pointer. lower and lift convert it
 * directly, and read and write embed it in a ByteBuffer as an 8-byte long holding the pointer's
 * native address.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public enum FfiConverterTypeCompletionHandle
    implements io.valdazo.slim.bindings.FfiConverter<CompletionHandle, Pointer> {
  INSTANCE;

  @Override
  public Pointer lower(CompletionHandle value) {
    // The pointer handed out comes from the handle's uniffiClonePointer, and write reaches the
    // same call through lower.
    return value.uniffiClonePointer();
  }

  @Override
  public CompletionHandle lift(Pointer value) {
    // Wraps the given pointer without checking it; read also goes through here after decoding an
    // address.
    return new CompletionHandle(value);
  }

  @Override
  public CompletionHandle read(ByteBuffer buf) {
    // Pointers are always passed as 8 bytes.
    return lift(new Pointer(buf.getLong()));
  }

  @Override
  public long allocationSize(CompletionHandle value) {
    // The size is fixed to match the single putLong in write, whatever the handle holds.
    return 8L;
  }

  @Override
  public void write(CompletionHandle value, ByteBuffer buf) {
    // Pointers are always passed as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)));
  }
}
