package io.valdazo.slim.bindings;

/**
 * Error of an RPC call, with its status code.
 */
public class RpcException extends Exception {
    private RpcException(String message) {
        super(message);
    }

    public static class Rpc extends RpcException {
        public final RpcCode code;

        public final String message;

        /** Optional error details; may be null. */
        public final byte[] details;

        public Rpc(RpcCode code, String message, byte[] details) {
            super(code + ": " + message);
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
