/*
 * JNA mirror of the status struct filled in by each Rust call: a byte code and, on failure, a
 * buffer holding the serialized error or panic message. The is* methods classify the code, and
 * create builds a by-value status to return to Rust.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Structure;

@Structure.FieldOrder({ "code", "error_buf" })
public class UniffiRustCallStatus extends Structure {
    static final byte UNIFFI_CALL_SUCCESS = (byte) 0;
    static final byte UNIFFI_CALL_ERROR = (byte) 1;
    // isPanic tests for code 2; UniffiHelpers reports any code other than these three as unknown.
    static final byte UNIFFI_CALL_UNEXPECTED_ERROR = (byte) 2;

    public byte code;
    public RustBuffer.ByValue error_buf;

    public static class ByValue extends UniffiRustCallStatus implements Structure.ByValue {}

    public boolean isSuccess() {
        return code == UNIFFI_CALL_SUCCESS;
    }

    public boolean isError() {
        return code == UNIFFI_CALL_ERROR;
    }

    public boolean isPanic() {
        return code == UNIFFI_CALL_UNEXPECTED_ERROR;
    }

    // Used by the async helpers to report a Java error to Rust; errorBuf is stored as given, not
    // copied.
    public static UniffiRustCallStatus.ByValue create(byte code, RustBuffer.ByValue errorBuf) {
        UniffiRustCallStatus.ByValue callStatus = new UniffiRustCallStatus.ByValue();
        callStatus.code = code;
        callStatus.error_buf = errorBuf;
        return callStatus;
    }
}
