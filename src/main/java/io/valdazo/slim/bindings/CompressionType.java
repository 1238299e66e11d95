/*
 * Enumerates the compression choices a ClientConfig can hold.
 */
package io.valdazo.slim.bindings;

public enum CompressionType {
    GZIP,
    ZLIB,
    DEFLATE,
    SNAPPY,
    ZSTD,
    LZ4,
    NONE,
    EMPTY;
}
