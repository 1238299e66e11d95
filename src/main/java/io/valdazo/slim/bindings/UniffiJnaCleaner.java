/*
 * Adapts JNA's internal Cleaner to the UniffiCleaner interface: register hands the value and the
 * task to one shared JNA cleaner and wraps the handle it returns, whose clean() runs the task
 * early.
 */
package io.valdazo.slim.bindings;

// The fallback cleaner, from JNA, where java.lang.ref.Cleaner is not available
class UniffiJnaCleaner implements UniffiCleaner {
    private final com.sun.jna.internal.Cleaner cleaner = com.sun.jna.internal.Cleaner.getCleaner();

    @Override
    public UniffiCleaner.Cleanable register(Object value, Runnable cleanUpTask) {
        // cleanUpTask must not reference value, or value never becomes unreachable and the task
        // runs only through clean().
        return new UniffiJnaCleanable(cleaner.register(value, cleanUpTask));
    }

    private static class UniffiJnaCleanable implements UniffiCleaner.Cleanable {
        private final com.sun.jna.internal.Cleaner.Cleanable cleanable;

        UniffiJnaCleanable(com.sun.jna.internal.Cleaner.Cleanable cleanable) {
            this.cleanable = cleanable;
        }

        @Override
        public void clean() {
            cleanable.clean();
        }
    }
}
