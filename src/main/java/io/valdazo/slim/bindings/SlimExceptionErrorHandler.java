/*
 * Turns an error buffer returned by a failed native call into a SlimException.
 */
package io.valdazo.slim.bindings;

public class SlimExceptionErrorHandler implements UniffiRustCallStatusErrorHandler<io.valdazo.slim.bindings.SlimException> {
    @Override
    public SlimException lift(RustBuffer.ByValue errorBuf) {
        return FfiConverterTypeSlimError.INSTANCE.lift(errorBuf);
    }
}
