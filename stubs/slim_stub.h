/*
 * STAND-IN, not SLIM. Shared internals of the plain C stand-in for SLIM's Rust
 * core (the native library `slim_bindings`), which can't be had here. It does
 * the work inside one process: no network, no cryptography, no MLS. Built by
 * the Maven build into target/native/libslim_bindings.so for the tests and the
 * example; the jar never holds it. Point `jna.library.path` at the real
 * library to use SLIM itself.
 */
#ifndef SLIM_STUB_H
#define SLIM_STUB_H

#include <pthread.h>
#include <stdatomic.h>
#include <stddef.h>
#include <stdint.h>

/* ---- UniFFI binary contract ---- */
typedef struct { uint64_t capacity; uint64_t len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

/* RustBuffers are malloc'd; the receiver of one frees it. */
RustBuffer rb_new(const void *data, size_t len);
void rb_release(RustBuffer b);
RustBuffer rb_string(const char *s);  /* a String on its own: the UTF-8 bytes only */
char *rb_take_string(RustBuffer b);   /* reads a String on its own and frees b; malloc'd, NUL-terminated */

/* Big-endian writer */
typedef struct { uint8_t *data; size_t len, cap; } Writer;
void w_raw(Writer *w, const void *p, size_t n);
void w_u8(Writer *w, uint8_t v);
void w_i32(Writer *w, int32_t v);
void w_u32(Writer *w, uint32_t v);
void w_i64(Writer *w, int64_t v);
void w_u64(Writer *w, uint64_t v);
void w_str(Writer *w, const char *s);                /* i32 length + UTF-8 */
void w_opt_str(Writer *w, const char *s);            /* NULL is None */
void w_bytes(Writer *w, const uint8_t *p, size_t n); /* i32 length + bytes */
void w_duration(Writer *w, uint64_t ns);             /* u64 seconds + u32 nanoseconds */
void w_timestamp(Writer *w, int64_t unix_ns);        /* i64 seconds + u32 nanoseconds */
void w_obj(Writer *w, void *obj);                    /* a new reference, as u64 */
RustBuffer w_finish(Writer *w);

/* Big-endian reader; a read past the end sets bad and yields zeros */
typedef struct { const uint8_t *p; size_t len, pos; int bad; } Reader;
Reader r_open(RustBuffer b);
uint8_t r_u8(Reader *r);
int32_t r_i32(Reader *r);
uint32_t r_u32(Reader *r);
int64_t r_i64(Reader *r);
uint64_t r_u64(Reader *r);
char *r_str(Reader *r);                    /* malloc'd */
char *r_opt_str(Reader *r);                /* NULL for None */
uint8_t *r_bytes(Reader *r, size_t *n);    /* malloc'd */
uint64_t r_duration(Reader *r);            /* nanoseconds */
int r_opt_duration(Reader *r, uint64_t *ns); /* 1 when present */
void r_skip(Reader *r, size_t n);

/* String map (metadata) */
typedef struct { size_t n; char **keys; char **vals; } StrMap;
void map_read(Reader *r, StrMap *m);
void map_write(Writer *w, const StrMap *m);
void map_copy(StrMap *dst, const StrMap *src);
void map_set(StrMap *m, const char *k, const char *v);
void map_free(StrMap *m);

/* ---- errors ---- */
enum SlimErrorKind {
    SLIM_SERVICE = 1, SLIM_SESSION, SLIM_RECEIVE, SLIM_SEND, SLIM_AUTH, SLIM_CONFIG,
    SLIM_RPC, SLIM_TIMEOUT, SLIM_INVALID_ARGUMENT, SLIM_INTERNAL
};
enum RpcCodeKind {
    RPC_OK = 0, RPC_CANCELLED, RPC_UNKNOWN, RPC_INVALID_ARGUMENT, RPC_DEADLINE_EXCEEDED,
    RPC_NOT_FOUND, RPC_ALREADY_EXISTS, RPC_PERMISSION_DENIED, RPC_RESOURCE_EXHAUSTED,
    RPC_FAILED_PRECONDITION, RPC_ABORTED, RPC_OUT_OF_RANGE, RPC_UNIMPLEMENTED, RPC_INTERNAL,
    RPC_UNAVAILABLE, RPC_DATA_LOSS, RPC_UNAUTHENTICATED
};
/* code 1 with a serialized SlimError (Timeout carries no message) */
void slim_error(RustCallStatus *st, int kind, const char *fmt, ...);
/* code 1 with a serialized RpcError; details may be NULL (None) */
void rpc_error(RustCallStatus *st, int code, const char *msg, const uint8_t *details, size_t dlen);
/* the RpcError enum body, for StreamMessage.Error */
void w_rpc_error(Writer *w, int code, const char *msg, const uint8_t *details, size_t dlen);
/* code 2: an unexpected error with a UTF-8 message */
void panic_status(RustCallStatus *st, const char *msg);

/* ---- reference-counted objects: the header comes first in each object ---- */
typedef struct { atomic_long refs; void (*destroy)(void *self); } Obj;
void *obj_new(size_t size, void (*destroy)(void *self)); /* zeroed, one reference */
void *obj_clone(void *o);                                /* NULL-safe */
void obj_release(void *o);                               /* NULL-safe */
#define STUB_CLONE_FREE(name)                                                              \
    void *uniffi_slim_bindings_fn_clone_##name(void *p, RustCallStatus *st) {              \
        (void)st; return obj_clone(p);                                                     \
    }                                                                                      \
    void uniffi_slim_bindings_fn_free_##name(void *p, RustCallStatus *st) {                \
        (void)st; obj_release(p);                                                          \
    }

/* ---- one lock and one condition for all shared state ---- */
void stub_lock(void);
void stub_unlock(void);
void stub_notify(void);                  /* wakes every waiter; call with the lock held */
int stub_wait(uint64_t deadline_ns);     /* lock held; 0 = no deadline; ETIMEDOUT when passed */
uint64_t now_ns(void);                   /* wall clock, nanoseconds since the epoch */
uint64_t deadline_after(int has_timeout, uint64_t timeout_ns); /* 0 when none */
void spawn_detached(void *(*fn)(void *), void *arg);

/* ---- rust futures: run a body on a thread of the stand-in ---- */
typedef struct { uint64_t u; double f; void *p; RustBuffer b; } FutValue;
/* body fills out (the field of the return type) or st; args is free()d after it */
typedef void (*AsyncBody)(void *args, FutValue *out, RustCallStatus *st);
uint64_t fut_spawn(AsyncBody body, void *args);

/* ---- shared model ---- */
typedef struct Name {
    Obj obj;
    char *c[3];
    int has_id;
    uint64_t id;
} Name;
Name *name_new(const char *a, const char *b, const char *c, int has_id, uint64_t id);
int name_equal(const Name *a, const Name *b);   /* components and id */
int name_matches(const Name *want, const Name *have); /* components, and id when want has one */
char *name_to_string(const Name *n);            /* malloc'd */

struct Service;
typedef struct Service Service;
Service *service_global(void);                   /* a new reference; initializes with defaults */
int service_has_connection_locked(Service *s, uint64_t conn_id);
int service_is_shut_down_locked(Service *s);

struct App;
typedef struct App App;
Name *app_name(App *a);       /* borrowed: the app's name, carrying its id */
Service *app_service(App *a); /* borrowed */

#endif
