/*
 * Fixed set of seventeen status codes, carried as the code field of RpcException.Rpc and shown in
 * its message.
 */
package io.valdazo.slim.bindings;

/**
 * RPC status code, as in gRPC.
 */
public enum RpcCode {
    OK,
    CANCELLED,
    UNKNOWN,
    INVALID_ARGUMENT,
    DEADLINE_EXCEEDED,
    NOT_FOUND,
    ALREADY_EXISTS,
    PERMISSION_DENIED,
    RESOURCE_EXHAUSTED,
    FAILED_PRECONDITION,
    ABORTED,
    OUT_OF_RANGE,
    UNIMPLEMENTED,
    INTERNAL,
    UNAVAILABLE,
    DATA_LOSS,
    UNAUTHENTICATED;
}
