/*
 * Exposes a native session object to Java through JNA, so callers can query it, publish data,
 * receive messages and invite or remove participants, either blocking or through a
 * CompletableFuture. Each session operation runs inside callWithPointer, which raises a shared
 * call counter, hands the block a freshly cloned native pointer, and lowers the counter
 * afterwards. The counter starts at 1 for the handle's own reference, close gives that reference
 * up, and whichever decrement reaches zero runs the registered cleanable that frees the native
 * object; from then on calls fail with IllegalStateException. Blocking methods lower their
 * arguments, call the native function with a SlimExceptionErrorHandler and then lift the raw
 * result. Async methods only create the native future inside callWithPointer, then pass poll,
 * complete and free functions matched to the result kind to the async helper.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Pointer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Handle to a native SLIM session; each method calls into the Rust bindings.
 */
public class Session implements AutoCloseable, SessionInterface {

  /**
   * The native object this handle refers to, or null when built through the NoPointer constructor.
   * Method calls get a clone made from it by uniffiClonePointer, while the free in
   * UniffiCleanAction uses the value captured at construction.
   */
  protected Pointer pointer;
  /**
   * Registration with the shared cleaner whose clean() runs UniffiCleanAction. Within this class
   * it is invoked only by the decrement that takes callCounter to zero, in close or in
   * callWithPointer.
   */
  protected UniffiCleaner.Cleanable cleanable;

  /**
   * Flipped once by close, so repeated close calls give up the handle's own reference a single
   * time and cannot drive the counter below the number of calls still in flight.
   */
  private AtomicBoolean wasDestroyed = new AtomicBoolean(false);
  /**
   * Reference count: 1 for the handle itself plus 1 for each callWithPointer in progress. At 0 the
   * native object has been released, and callWithPointer refuses to increment from 0, so the count
   * can never come back up.
   */
  private AtomicLong callCounter = new AtomicLong(1);

  /**
   * Takes over a pointer to an existing native session and registers a clean action that frees it.
   * The action captures only the pointer value, not this object.
   */
  public Session(Pointer pointer) {
    this.pointer = pointer;
    this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
  }

  /**
   * This constructor can be used to instantiate a fake object. Any attempt to actually use an
   * object constructed this way will fail as there is no connected Rust object.
   */
  public Session(NoPointer noPointer) {
    // A fake handle has no native object behind it, so every session method fails in
    // uniffiClonePointer before reaching native code.
    this.pointer = null;
    // Here pointer refers to the field, which was just set to null, so the registered action
    // receives null and its run does nothing.
    this.cleanable = UniffiLib.CLEANER.register(this, new UniffiCleanAction(pointer));
  }

  /**
   * Does not free while calls are running. For example, with one call in flight the counter is 2,
   * close lowers it to 1, and that call's finally block then brings it to 0 and cleans.
   */
  @Override
  public synchronized void close() {
    // Only the first close releases the initial reference; the native object is freed once no
    // call is in flight.
    if (this.wasDestroyed.compareAndSet(false, true)
        && this.callCounter.decrementAndGet() == 0L) {
      // Only the decrement that lands on 0 triggers clean, whether it happens here or in
      // callWithPointer, and since nothing can raise the counter from 0 again, the free is reached
      // once through these paths.
      this.cleanable.clean();
    }
  }

  /**
   * Frees the native session when the cleanable runs. As a static nested class holding only the
   * pointer, it keeps no reference back to the Session it was registered for.
   */
  private static class UniffiCleanAction implements Runnable {

    private final Pointer pointer;

    public UniffiCleanAction(Pointer pointer) {
      this.pointer = pointer;
    }

    @Override
    public void run() {
      // Null for handles built with NoPointer, where there is nothing native to free.
      if (pointer != null) {
        UniffiHelpers.uniffiRustCall(
            status -> {
              // Passes the pointer captured at construction, not a clone. The lambda returns null
              // only because the call helper takes a value-returning function.
              UniffiLib.INSTANCE.uniffi_slim_bindings_fn_free_session(this.pointer, status);
              return null;
            });
      }
    }
  }

  /**
   * Runs block with a cloned native pointer while holding a counted reference, so neither close
   * nor another thread can free the native object mid-call. The block's result is returned as is,
   * and any exception it throws propagates after the count has been released in the finally block.
   */
  public <R> R callWithPointer(Function<Pointer, R> block) {
    // Check for use-after-free and increment the call counter.
    long c;
    // Compare-and-set loop: if another thread changes the counter between the get and the set, the
    // set fails and both checks run again on the fresh value. A plain incrementAndGet could not
    // refuse to leave 0.
    do {
      c = this.callCounter.get();
      // Zero means the last reference was already released and the cleanable has run, so using the
      // pointer now would touch freed memory.
      if (c == 0L) {
        throw new IllegalStateException("Session object has already been destroyed");
      }
      // Keeps the c + 1 below from wrapping to Long.MIN_VALUE, which would break the count and the
      // zero test that controls freeing.
      if (c == Long.MAX_VALUE) {
        throw new IllegalStateException("Session call counter would overflow");
      }
    } while (!this.callCounter.compareAndSet(c, c + 1L));
    // Now we can safely do the method call without the pointer being freed concurrently.
    try {
      // The clone is taken inside the counted region. For async methods, block returns as soon as
      // the native future handle exists, so the count is released before that future completes.
      return block.apply(this.uniffiClonePointer());
    } finally {
      // This decrement always matches the increment we performed above.
      if (this.callCounter.decrementAndGet() == 0L) {
        // Reached only when close ran while this call was in flight. For example, the counter is 2
        // during the call, close drops it to 1, and this decrement reaches 0 and frees the native
        // object.
        cleanable.clean();
      }
    }
  }

  /**
   * Void overload that wraps the Consumer in a Function returning null, so the same counting logic
   * applies. Java selects it for block lambdas that return nothing, as in the AndWait and
   * publishWithParams methods.
   */
  public void callWithPointer(Consumer<Pointer> block) {
    callWithPointer(
        p -> {
          block.accept(p);
          return null;
        });
  }

  /**
   * Asks the native side for a clone of the stored session pointer. Each method passes this clone,
   * never the stored field, to its native function, and callWithPointer only calls this after
   * incrementing the counter.
   */
  Pointer uniffiClonePointer() {
    return UniffiHelpers.uniffiRustCall(
            _status -> {
              // Handles built with NoPointer stop here, before any native function is called.
              if (pointer == null) {
                throw new NullPointerException();
              }
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_clone_session(pointer, _status);
            });
  }

  /**
   * Session configuration
   */
  @Override
  public SessionConfig config() throws SlimException {
    // Pattern shared by every blocking method below: the native call runs inside callWithPointer,
    // the raw result is lifted into a Java value after the counter has been released, and
    // exceptions cross the lambda wrapped in RuntimeException.
    try {
      return FfiConverterTypeSessionConfig.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  // Runs the native call with a status out-parameter and a new
                  // SlimExceptionErrorHandler each time. The surrounding catch exists because a
                  // Function lambda cannot let a checked exception escape.
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_config(
                            it, _status);
                      });
                } catch (Exception e) {
                  // Wraps unchecked exceptions as well, so the outer handler has to look at
                  // getCause() rather than the exception's own type.
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      // Unwraps the two error types the caller should see. A RuntimeException with any other
      // cause, or with none, such as the IllegalStateException from callWithPointer after close,
      // is rethrown unchanged.
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Get the destination name for this session
   */
  @Override
  public Name destination() throws SlimException {
    // Same wrap-and-unwrap shape as config. The native result is lifted into a Name only after
    // callWithPointer has returned.
    try {
      return FfiConverterTypeName.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_destination(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Block for the next inbound message or error on this session, with an optional timeout.
   * Returns the received message.
   */
  @Override
  public ReceivedMessage getMessage(Duration timeout) throws SlimException {
    // Blocks the calling thread inside native code while callWithPointer holds a counted
    // reference, so a close during the wait postpones the free until this call returns.
    try {
      return FfiConverterTypeReceivedMessage.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        // timeout goes through the optional Duration converter, while participant
                        // names and data elsewhere use non-optional converters.
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_get_message(
                            it, FfiConverterOptionalDuration.INSTANCE.lower(timeout), _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * callWithPointer returns as soon as the native function hands back a future handle. The helper
   * then drives it with the rust_buffer poll, complete and free functions and lifts the buffer
   * into a ReceivedMessage. No counted reference is held while the future is pending.
   */
  @Override
  public CompletableFuture<ReceivedMessage> getMessageAsync(Duration timeout) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              // Unlike the blocking variant, no status argument is passed. The only error handler
              // on this path is the one given to the async helper as its last argument.
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_get_message_async(
                  thisPtr, FfiConverterOptionalDuration.INSTANCE.lower(timeout));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_rust_buffer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_rust_buffer(
                future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_rust_buffer(future),
        (it) -> FfiConverterTypeReceivedMessage.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Invite a participant to the session. The name represents the route to reach the participant.
   */
  @Override
  public CompletionHandle invite(Name participant) throws SlimException {
    // Returns a CompletionHandle lifted from the native result. inviteAndWait calls a separate
    // native function that produces no handle.
    try {
      return FfiConverterTypeCompletionHandle.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_invite(
                            it, FfiConverterTypeName.INSTANCE.lower(participant), _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Invite a participant and wait for the operation to complete. Does not return a completion
   * handle - simply waits for success or error.
   */
  @Override
  public void inviteAndWait(Name participant) throws SlimException {
    // Uses the Consumer overload of callWithPointer because there is nothing to lift. Error
    // wrapping and unwrapping work as in the returning methods.
    try {
      callWithPointer(
          (it) -> {
            try {
              UniffiHelpers.uniffiRustCallWithError(
                  new SlimExceptionErrorHandler(),
                  (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_invite_and_wait(
                        it, FfiConverterTypeName.INSTANCE.lower(participant), _status);
                  });
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          });
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Uses the void family of future functions and an empty lambda in place of a lift, since the
   * native future carries no value.
   */
  @Override
  public CompletableFuture<Void> inviteAndWaitAsync(Name participant) {
    // The participant is lowered inside callWithPointer, in the same counted region as the native
    // call that creates the future.
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE
                  .uniffi_slim_bindings_fn_method_session_invite_and_wait_async(
                      thisPtr, FfiConverterTypeName.INSTANCE.lower(participant));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
        () -> {},
        new SlimExceptionErrorHandler());
  }

  /**
   * Uses the pointer family of future functions, matching the CompletionHandle that the lift step
   * builds from the result.
   */
  @Override
  public CompletableFuture<CompletionHandle> inviteAsync(Name participant) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_invite_async(
                  thisPtr, FfiConverterTypeName.INSTANCE.lower(participant));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
        (it) -> FfiConverterTypeCompletionHandle.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Indicates whether the local endpoint initiated this session.
   */
  @Override
  public Boolean isInitiator() throws SlimException {
    // The result is lifted through FfiConverterBoolean into a boxed Boolean. Errors follow the
    // same unwrapping as config.
    try {
      return FfiConverterBoolean.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_is_initiator(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Get session metadata snapshot
   */
  @Override
  public Map<String, String> metadata() throws SlimException {
    // The native result is lifted through the String-to-String map converter. Unwrapping of
    // SlimException and InternalException matches the other accessors.
    try {
      return FfiConverterMapStringString.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_metadata(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Snapshot of the current participants.
   */
  @Override
  public List<Name> participantsList() throws SlimException {
    // The native result is lifted through the Name sequence converter into a List. Error handling
    // is the same as config.
    try {
      return FfiConverterSequenceTypeName.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_participants_list(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Uses the rust_buffer future functions, as getMessageAsync does, and lifts with the same
   * sequence converter as participantsList.
   */
  @Override
  public CompletableFuture<List<Name>> participantsListAsync() {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE
                  .uniffi_slim_bindings_fn_method_session_participants_list_async(thisPtr);
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_rust_buffer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_rust_buffer(
                future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_rust_buffer(future),
        (it) -> FfiConverterSequenceTypeName.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Publish to session destination.
   */
  @Override
  public CompletionHandle publish(
      byte[] data, String payloadType, Map<String, String> metadata)
      throws SlimException {
    // data is lowered with the non-optional byte-array converter, while payloadType and metadata
    // go through optional converters. The result becomes a CompletionHandle.
    try {
      return FfiConverterTypeCompletionHandle.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        // The argument order after the pointer must match the native function's
                        // parameters: data, payload type, metadata, then the status.
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish(
                            it,
                            FfiConverterByteArray.INSTANCE.lower(data),
                            FfiConverterOptionalString.INSTANCE.lower(payloadType),
                            FfiConverterOptionalMapStringString.INSTANCE.lower(metadata),
                            _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Publish to session destination and wait for the operation to complete. Does not return a
   * completion handle - simply waits for success or error.
   */
  @Override
  public void publishAndWait(
      byte[] data, String payloadType, Map<String, String> metadata)
      throws SlimException {
    // Same arguments as publish, but through the Consumer overload, so nothing is lifted and only
    // errors come back.
    try {
      callWithPointer(
          (it) -> {
            try {
              UniffiHelpers.uniffiRustCallWithError(
                  new SlimExceptionErrorHandler(),
                  (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_and_wait(
                        it,
                        FfiConverterByteArray.INSTANCE.lower(data),
                        FfiConverterOptionalString.INSTANCE.lower(payloadType),
                        FfiConverterOptionalMapStringString.INSTANCE.lower(metadata),
                        _status);
                  });
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          });
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Void future functions and an empty lift, mirroring inviteAndWaitAsync. The three arguments are
   * lowered inside the counted region.
   */
  @Override
  public CompletableFuture<Void> publishAndWaitAsync(
      byte[] data, String payloadType, Map<String, String> metadata) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE
                  .uniffi_slim_bindings_fn_method_session_publish_and_wait_async(
                      thisPtr,
                      FfiConverterByteArray.INSTANCE.lower(data),
                      FfiConverterOptionalString.INSTANCE.lower(payloadType),
                      FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
        () -> {},
        new SlimExceptionErrorHandler());
  }

  /**
   * Pointer future functions and a CompletionHandle lift, mirroring inviteAsync, with the same
   * three lowered arguments as publish.
   */
  @Override
  public CompletableFuture<CompletionHandle> publishAsync(
      byte[] data, String payloadType, Map<String, String> metadata) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_async(
                  thisPtr,
                  FfiConverterByteArray.INSTANCE.lower(data),
                  FfiConverterOptionalString.INSTANCE.lower(payloadType),
                  FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
        (it) -> FfiConverterTypeCompletionHandle.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Publish to the originator of a received message
   */
  @Override
  public CompletionHandle publishTo(
      MessageContext messageContext, byte[] data, String payloadType,
      Map<String, String> metadata)
      throws SlimException {
    // Takes the same arguments as publish plus a MessageContext, which is lowered first and so
    // comes right after the session pointer.
    try {
      return FfiConverterTypeCompletionHandle.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        // The order is context, data, payload type, metadata, status. Swapping any
                        // of them would pass mismatched values to native code.
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_to(
                            it,
                            FfiConverterTypeMessageContext.INSTANCE.lower(messageContext),
                            FfiConverterByteArray.INSTANCE.lower(data),
                            FfiConverterOptionalString.INSTANCE.lower(payloadType),
                            FfiConverterOptionalMapStringString.INSTANCE.lower(metadata),
                            _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Publish to the originator of a received message and wait for the operation to complete. Does
   * not return a completion handle - simply waits for success or error.
   */
  @Override
  public void publishToAndWait(
      MessageContext messageContext,
      byte[] data,
      String payloadType,
      Map<String, String> metadata)
      throws SlimException {
    // Consumer-overload counterpart of publishTo: nothing is lifted, and errors are unwrapped as
    // in publishAndWait.
    try {
      callWithPointer(
          (it) -> {
            try {
              UniffiHelpers.uniffiRustCallWithError(
                  new SlimExceptionErrorHandler(),
                  (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_to_and_wait(
                        it,
                        FfiConverterTypeMessageContext.INSTANCE.lower(messageContext),
                        FfiConverterByteArray.INSTANCE.lower(data),
                        FfiConverterOptionalString.INSTANCE.lower(payloadType),
                        FfiConverterOptionalMapStringString.INSTANCE.lower(metadata),
                        _status);
                  });
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          });
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Void future functions with an empty lift. The four arguments are lowered in the same order as
   * publishTo.
   */
  @Override
  public CompletableFuture<Void> publishToAndWaitAsync(
      MessageContext messageContext, byte[] data, String payloadType,
      Map<String, String> metadata) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE
                  .uniffi_slim_bindings_fn_method_session_publish_to_and_wait_async(
                      thisPtr,
                      FfiConverterTypeMessageContext.INSTANCE.lower(messageContext),
                      FfiConverterByteArray.INSTANCE.lower(data),
                      FfiConverterOptionalString.INSTANCE.lower(payloadType),
                      FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
        () -> {},
        new SlimExceptionErrorHandler());
  }

  /**
   * Pointer future functions with a CompletionHandle lift. The arguments are lowered in the same
   * order as publishTo.
   */
  @Override
  public CompletableFuture<CompletionHandle> publishToAsync(
      MessageContext messageContext, byte[] data, String payloadType,
      Map<String, String> metadata) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_to_async(
                  thisPtr,
                  FfiConverterTypeMessageContext.INSTANCE.lower(messageContext),
                  FfiConverterByteArray.INSTANCE.lower(data),
                  FfiConverterOptionalString.INSTANCE.lower(payloadType),
                  FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
        (it) -> FfiConverterTypeCompletionHandle.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Publish with explicit delivery options (destination, fanout, metadata/connection).
   */
  @Override
  public void publishWithParams(
      Name destination,
      Integer fanout,
      byte[] data,
      Long connectionOut,
      String payloadType,
      Map<String, String> metadata)
      throws SlimException {
    // Lowers six arguments. destination, fanout and data use non-optional converters, while
    // connectionOut, payloadType and metadata use optional ones. In this class it returns nothing,
    // and its only other form is publishWithParamsAsync, which also yields no value.
    try {
      callWithPointer(
          (it) -> {
            try {
              UniffiHelpers.uniffiRustCallWithError(
                  new SlimExceptionErrorHandler(),
                  (_status) -> {
                    // The order after the pointer is destination, fanout, data, connection,
                    // payload type, metadata, then the status, and it must match the native
                    // parameter list.
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_publish_with_params(
                        it,
                        FfiConverterTypeName.INSTANCE.lower(destination),
                        FfiConverterInteger.INSTANCE.lower(fanout),
                        FfiConverterByteArray.INSTANCE.lower(data),
                        FfiConverterOptionalLong.INSTANCE.lower(connectionOut),
                        FfiConverterOptionalString.INSTANCE.lower(payloadType),
                        FfiConverterOptionalMapStringString.INSTANCE.lower(metadata),
                        _status);
                  });
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          });
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Void future functions with an empty lift. The six arguments are lowered in the same order as
   * the blocking publishWithParams.
   */
  @Override
  public CompletableFuture<Void> publishWithParamsAsync(
      Name destination,
      Integer fanout,
      byte[] data,
      Long connectionOut,
      String payloadType,
      Map<String, String> metadata) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE
                  .uniffi_slim_bindings_fn_method_session_publish_with_params_async(
                      thisPtr,
                      FfiConverterTypeName.INSTANCE.lower(destination),
                      FfiConverterInteger.INSTANCE.lower(fanout),
                      FfiConverterByteArray.INSTANCE.lower(data),
                      FfiConverterOptionalLong.INSTANCE.lower(connectionOut),
                      FfiConverterOptionalString.INSTANCE.lower(payloadType),
                      FfiConverterOptionalMapStringString.INSTANCE.lower(metadata));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
        () -> {},
        new SlimExceptionErrorHandler());
  }

  /**
   * Remove a participant from the session. The name identifies the participant. Returns a
   * completion handle.
   */
  @Override
  public CompletionHandle remove(Name participant) throws SlimException {
    // Lowers the participant Name and lifts the native result into a CompletionHandle, with the
    // same exception unwrapping as invite.
    try {
      return FfiConverterTypeCompletionHandle.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_remove(
                            it, FfiConverterTypeName.INSTANCE.lower(participant), _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Remove a participant and wait for the operation to complete. Does not return a completion
   * handle - simply waits for success or error.
   */
  @Override
  public void removeAndWait(Name participant) throws SlimException {
    // Consumer-overload form of remove: it waits inside the native call and reports only errors.
    try {
      callWithPointer(
          (it) -> {
            try {
              UniffiHelpers.uniffiRustCallWithError(
                  new SlimExceptionErrorHandler(),
                  (_status) -> {
                    UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_remove_and_wait(
                        it, FfiConverterTypeName.INSTANCE.lower(participant), _status);
                  });
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          });
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Void future functions with an empty lift, parallel to inviteAndWaitAsync.
   */
  @Override
  public CompletableFuture<Void> removeAndWaitAsync(Name participant) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_remove_and_wait_async(
                  thisPtr, FfiConverterTypeName.INSTANCE.lower(participant));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_void(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_void(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_void(future),
        () -> {},
        new SlimExceptionErrorHandler());
  }

  /**
   * Pointer future functions with a CompletionHandle lift, parallel to inviteAsync.
   */
  @Override
  public CompletableFuture<CompletionHandle> removeAsync(Name participant) {
    return UniffiAsyncHelpers.uniffiRustCallAsync(
        callWithPointer(
            (thisPtr) -> {
              return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_remove_async(
                  thisPtr, FfiConverterTypeName.INSTANCE.lower(participant));
            }),
        (future, callback, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_poll_pointer(
                future, callback, continuation),
        (future, continuation) ->
            UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_complete_pointer(future, continuation),
        (future) -> UniffiLib.INSTANCE.ffi_slim_bindings_rust_future_free_pointer(future),
        (it) -> FfiConverterTypeCompletionHandle.INSTANCE.lift(it),
        new SlimExceptionErrorHandler());
  }

  /**
   * Get the unique identifier for this session
   */
  @Override
  public Integer sessionId() throws SlimException {
    // The native result is lifted through FfiConverterInteger into a boxed Integer. Errors are
    // unwrapped as in config.
    try {
      return FfiConverterInteger.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_session_id(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Get the type of session
   */
  @Override
  public SessionType sessionType() throws SlimException {
    // The native result is lifted into a SessionType through its converter. Error handling is the
    // same as the other accessors.
    try {
      return FfiConverterTypeSessionType.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_session_type(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }

  /**
   * Get the source name for this session
   */
  @Override
  public Name source() throws SlimException {
    // Counterpart of destination(): it follows the same pattern and lifts the native result into a
    // Name.
    try {
      return FfiConverterTypeName.INSTANCE.lift(
          callWithPointer(
              (it) -> {
                try {
                  return UniffiHelpers.uniffiRustCallWithError(
                      new SlimExceptionErrorHandler(),
                      (_status) -> {
                        return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_method_session_source(
                            it, _status);
                      });
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }));
    } catch (RuntimeException _e) {
      if (_e.getCause() instanceof SlimException) {
        throw (SlimException) _e.getCause();
      } else if (_e.getCause() instanceof InternalException) {
        throw (InternalException) _e.getCause();
      } else {
        throw _e;
      }
    }
  }
}
