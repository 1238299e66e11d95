/*
 * Pairs a Session with a CompletionHandle so both travel together and can be released together.
 * Because close passes both fields to AutoCloseableHelper, a try-with-resources block over this
 * object covers the two resources at once.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

/**
 * Tuple of (session, completion_handle) for FFI
 */
public class SessionWithCompletion implements AutoCloseable {
    private Session session;
    private CompletionHandle completion;

    public SessionWithCompletion(Session session, CompletionHandle completion) {
        this.session = session;
        this.completion = completion;
    }

    public Session session() {
        return this.session;
    }

    public CompletionHandle completion() {
        return this.completion;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setCompletion(CompletionHandle completion) {
        this.completion = completion;
    }

    @Override
    public void close() {
        // Whatever the fields hold at this moment is what gets closed, so anything swapped in
        // through a setter replaces the earlier value here.
        AutoCloseableHelper.close(session, completion);  
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SessionWithCompletion) {
            SessionWithCompletion t = (SessionWithCompletion) other;
            // Equality depends on the equals methods of Session and CompletionHandle.
            return 
                Objects.equals(this.session, t.session) &&
                Objects.equals(this.completion, t.completion);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(session,completion);
    }
}
