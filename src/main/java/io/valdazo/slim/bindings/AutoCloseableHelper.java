package io.valdazo.slim.bindings;

public class AutoCloseableHelper {
    private AutoCloseableHelper() {}

    // Closes each argument that is AutoCloseable; the others (and nulls) are skipped
    public static void close(Object... args) {
        // The first close that throws ends the loop, so later arguments stay open. Checked
        // exceptions are rethrown wrapped in RuntimeException.
        for (Object obj : args) {
            if (obj instanceof AutoCloseable closeable) {
                try {
                    closeable.close();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
