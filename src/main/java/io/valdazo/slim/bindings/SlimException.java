/*
 * Declares the checked exceptions a SLIM operation can fail with: a base SlimException and ten
 * nested subclasses, one per failure category, each carrying a message.
 */
package io.valdazo.slim.bindings;

/**
 * Error of a SLIM operation.
 */
public class SlimException extends Exception {
    /**
     * The constructor is private, so only the nested classes below can extend SlimException, and
     * code elsewhere must throw one of them rather than the bare base class.
     */
    private SlimException(String message) {
        super(message);
    }

    public static class ServiceException extends SlimException {
        /**
         * Holds the same text passed to super, so this field and getMessage() agree; every
         * subclass that takes a message repeats this pattern.
         */
        public final String message;

        public ServiceException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class SessionException extends SlimException {
        public final String message;

        public SessionException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class ReceiveException extends SlimException {
        public final String message;

        public ReceiveException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class SendException extends SlimException {
        public final String message;

        public SendException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class AuthException extends SlimException {
        public final String message;

        public AuthException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class ConfigException extends SlimException {
        public final String message;

        public ConfigException(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class RpcException extends SlimException {
        public final String message;

        public RpcException(String message) {
            super(message);
            this.message = message;
        }
    }

    /**
     * Timeout takes no argument and has no message field; its getMessage() is always "timeout".
     */
    public static class Timeout extends SlimException {
        public Timeout() {
            super("timeout");
        }
    }

    public static class InvalidArgument extends SlimException {
        public final String message;

        public InvalidArgument(String message) {
            super(message);
            this.message = message;
        }
    }

    public static class InternalException extends SlimException {
        public final String message;

        public InternalException(String message) {
            super(message);
            this.message = message;
        }
    }
}
