/*
 * Encodes a SessionWithCompletion as its session followed by its completion handle, passing each
 * part to that type's own converter. All three methods must keep the session first and the
 * completion second, because read takes values off the buffer strictly in sequence.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeSessionWithCompletion
    implements FfiConverterRustBuffer<SessionWithCompletion> {
  INSTANCE;

  @Override
  public SessionWithCompletion read(ByteBuffer buf) {
    return new SessionWithCompletion(
        FfiConverterTypeSession.INSTANCE.read(buf),
        FfiConverterTypeCompletionHandle.INSTANCE.read(buf));
  }

  @Override
  public long allocationSize(SessionWithCompletion value) {
    return (FfiConverterTypeSession.INSTANCE.allocationSize(value.session())
        + FfiConverterTypeCompletionHandle.INSTANCE.allocationSize(value.completion()));
  }

  @Override
  public void write(SessionWithCompletion value, ByteBuffer buf) {
    FfiConverterTypeSession.INSTANCE.write(value.session(), buf);
    FfiConverterTypeCompletionHandle.INSTANCE.write(value.completion(), buf);
  }
}
