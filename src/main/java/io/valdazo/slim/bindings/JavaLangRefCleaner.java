/*
 * Adapts java.lang.ref.Cleaner to UniffiCleaner and wraps each registration's Cleanable so that
 * callers can run the task early.
 */
package io.valdazo.slim.bindings;

// The cleaner of java.lang.ref, available from Java 9 on
class JavaLangRefCleaner implements UniffiCleaner {
    private final java.lang.ref.Cleaner cleaner;

    JavaLangRefCleaner() {
        // Each instance creates its own Cleaner, which runs its tasks on a thread of its own.
        this.cleaner = java.lang.ref.Cleaner.create();
    }

    @Override
    public UniffiCleaner.Cleanable register(Object value, Runnable cleanUpTask) {
        return new JavaLangRefCleanable(cleaner.register(value, cleanUpTask));
    }

    private static class JavaLangRefCleanable implements UniffiCleaner.Cleanable {
        private final java.lang.ref.Cleaner.Cleanable cleanable;

        JavaLangRefCleanable(java.lang.ref.Cleaner.Cleanable cleanable) {
            this.cleanable = cleanable;
        }

        @Override
        public void clean() {
            // The registered task runs at most once, whether it is triggered here or by the
            // cleaner.
            cleanable.clean();
        }
    }
}
