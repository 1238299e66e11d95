package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Handle for tracking async operation completion.
 * 
 * Can be awaited to get the result.
 */
public interface CompletionHandleInterface {
    /**
     * Wait for the operation to complete (blocking)
     *
     */
 void waitForCompletion() throws SlimException;

    /**
     * Await the completion handle asynchronously
     *
     */
     CompletableFuture<Void> waitAsync();

    /**
     * Wait for the operation to complete with a timeout (blocking)
     *
     */
 void waitFor(Duration timeout) throws SlimException;

    /**
     * Await the completion handle with a timeout asynchronously
     *
     */
     CompletableFuture<Void> waitForAsync(Duration timeout);

}
