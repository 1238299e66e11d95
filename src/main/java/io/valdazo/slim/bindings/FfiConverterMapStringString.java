/*
 * Encodes a string map as a 4-byte entry count, then each key and its value as length-prefixed
 * UTF-8 strings in the map's iteration order. read rebuilds a LinkedHashMap, so the wire order is
 * kept.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public enum FfiConverterMapStringString implements FfiConverterRustBuffer<Map<String,String>> {
    INSTANCE;

    @Override
    public Map<String,String> read(ByteBuffer buf) {
        int len = buf.getInt();
        Map<String,String> result = new LinkedHashMap<>(len);
        for (int i = 0; i < len; i++) {
            String k = FfiConverterString.INSTANCE.read(buf);
            String v = FfiConverterString.INSTANCE.read(buf);
            // If the wire repeats a key, the later value replaces the earlier one, and the map
            // ends up with fewer entries than the count.
            result.put(k, v);
        }
        return result;
    }

    @Override
    public long allocationSize(Map<String,String> value) {
        long spaceForMapSize = 4L;
        // Upper bound, not an exact size. For {"a": "bc"} it reserves 4 + (4 + 3) + (4 + 6) = 21
        // bytes, while write emits 4 + 5 + 6 = 15.
        long spaceForChildren = value.entrySet().stream().mapToLong(entry ->
            FfiConverterString.INSTANCE.allocationSize(entry.getKey()) +
            FfiConverterString.INSTANCE.allocationSize(entry.getValue())
        ).sum();
        return spaceForMapSize + spaceForChildren;
    }

    @Override
    public void write(Map<String,String> value, ByteBuffer buf) {
        buf.putInt(value.size());
        value.forEach((k, v) -> {
            FfiConverterString.INSTANCE.write(k, buf);
            FfiConverterString.INSTANCE.write(v, buf);
        });
    }
}
