package io.valdazo.slim.bindings;

interface UniffiCleaner {
  Cleanable register(Object obj, Runnable cleanupTask);

  static UniffiCleaner create() {
    try {
      // Use JavaLangRefCleaner only if java.lang.ref.Cleaner is available.
      Class.forName("java.lang.ref.Cleaner");
      return new JavaLangRefCleaner();
    } catch (ClassNotFoundException e) {
      // fall through
    }
    return new UniffiJnaCleaner();
  }

  interface Cleanable {
    void clean();
  }
}
