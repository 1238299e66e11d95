/*
 * STAND-IN, not SLIM. Core of the plain C stand-in for SLIM's Rust core
 * (native library `slim_bindings`): the UniFFI contract version and checksums,
 * RustBuffers, serialization, errors, reference-counted objects, the one lock,
 * and rust futures run on threads of the stand-in. See slim_stub.h.
 */
#include "slim_stub.h"

#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* ---- contract ---- */
int32_t ffi_slim_bindings_uniffi_contract_version(void) { return 29; }

#define CHECKSUM(fn, value) int16_t fn(void) { return (int16_t)(value); }
CHECKSUM(uniffi_slim_bindings_checksum_func_create_service, -14738)
CHECKSUM(uniffi_slim_bindings_checksum_func_create_service_with_config, 6614)
CHECKSUM(uniffi_slim_bindings_checksum_func_get_build_info, 20767)
CHECKSUM(uniffi_slim_bindings_checksum_func_get_global_service, -2050)
CHECKSUM(uniffi_slim_bindings_checksum_func_get_services, -7404)
CHECKSUM(uniffi_slim_bindings_checksum_func_get_version, 28442)
CHECKSUM(uniffi_slim_bindings_checksum_func_initialize_from_config, 7375)
CHECKSUM(uniffi_slim_bindings_checksum_func_initialize_from_config_with_error, -31522)
CHECKSUM(uniffi_slim_bindings_checksum_func_initialize_with_configs, 4551)
CHECKSUM(uniffi_slim_bindings_checksum_func_initialize_with_defaults, -6580)
CHECKSUM(uniffi_slim_bindings_checksum_func_is_initialized, 4144)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_dataplane_config, 6114)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_insecure_client_config, -23011)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_insecure_server_config, -25278)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_runtime_config, -4446)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_runtime_config_with, -25735)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_secure_client_config, -31906)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_secure_server_config, 22629)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_server_config, -29054)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_service_config, -7499)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_service_config_with, 9565)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_service_configuration, -14065)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_tracing_config, -3262)
CHECKSUM(uniffi_slim_bindings_checksum_func_new_tracing_config_with, -13104)
CHECKSUM(uniffi_slim_bindings_checksum_func_shutdown_blocking, 6435)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_create_session, -22194)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_create_session_and_wait, 26130)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_create_session_and_wait_async, 11981)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_create_session_async, 12561)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_delete_session, -30104)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_delete_session_and_wait, -16289)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_delete_session_and_wait_async, 21135)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_delete_session_async, -8005)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_id, 25966)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_listen_for_session, 8567)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_listen_for_session_async, 25092)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_name, -5234)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_remove_route, -27034)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_remove_route_async, 6042)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_set_route, -4646)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_set_route_async, 32403)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_subscribe, -22017)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_subscribe_async, -12378)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_unsubscribe, -22735)
CHECKSUM(uniffi_slim_bindings_checksum_method_app_unsubscribe_async, -21431)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_close_send, -30549)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_close_send_async, -21551)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_recv, -30253)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_recv_async, -3258)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_send, -31806)
CHECKSUM(uniffi_slim_bindings_checksum_method_bidistreamhandler_send_async, -11525)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_stream_stream, 2107)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_stream_unary, -24569)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_unary, -377)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_unary_async, -21863)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_unary_stream, 13465)
CHECKSUM(uniffi_slim_bindings_checksum_method_channel_call_unary_stream_async, -3813)
CHECKSUM(uniffi_slim_bindings_checksum_method_completionhandle_wait, 24983)
CHECKSUM(uniffi_slim_bindings_checksum_method_completionhandle_wait_async, -30211)
CHECKSUM(uniffi_slim_bindings_checksum_method_completionhandle_wait_for, -3555)
CHECKSUM(uniffi_slim_bindings_checksum_method_completionhandle_wait_for_async, 7758)
CHECKSUM(uniffi_slim_bindings_checksum_method_context_deadline, 6991)
CHECKSUM(uniffi_slim_bindings_checksum_method_context_is_deadline_exceeded, 2375)
CHECKSUM(uniffi_slim_bindings_checksum_method_context_metadata, -29443)
CHECKSUM(uniffi_slim_bindings_checksum_method_context_remaining_time, 408)
CHECKSUM(uniffi_slim_bindings_checksum_method_context_session_id, 4038)
CHECKSUM(uniffi_slim_bindings_checksum_method_name_components, -15559)
CHECKSUM(uniffi_slim_bindings_checksum_method_name_id, 28732)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststream_next, 31564)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststream_next_async, 16598)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_async, 14608)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_stream, 4642)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_stream_async, -24067)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststreamwriter_send, 2655)
CHECKSUM(uniffi_slim_bindings_checksum_method_requeststreamwriter_send_async, 12842)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_close, -23603)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_close_async, 30800)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_is_closed, 2540)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_is_closed_async, -8508)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_send, 4243)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_send_async, 18881)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_send_error, 4313)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsesink_send_error_async, 29805)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsestreamreader_next, 10992)
CHECKSUM(uniffi_slim_bindings_checksum_method_responsestreamreader_next_async, -6688)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_register_stream_stream, 15236)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_register_stream_unary, 333)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_register_unary_stream, -15078)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_register_unary_unary, 16842)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_serve, -12845)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_serve_async, 28652)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_shutdown, -25958)
CHECKSUM(uniffi_slim_bindings_checksum_method_server_shutdown_async, -29503)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_config, 32098)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_connect, -13802)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_connect_async, 25060)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app, 6710)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app_async, 17578)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app_with_direction, 32611)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app_with_direction_async, -10041)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app_with_secret, -10790)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_create_app_with_secret_async, -22310)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_disconnect, 15579)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_get_connection_id, 21647)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_get_name, 14958)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_run, -25921)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_run_async, 12742)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_run_server, 29360)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_run_server_async, 24894)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_shutdown, 9865)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_shutdown_async, 9544)
CHECKSUM(uniffi_slim_bindings_checksum_method_service_stop_server, -13524)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_config, -25328)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_destination, -23477)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_get_message, -12063)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_get_message_async, -8869)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_invite, 25093)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_invite_and_wait, 29134)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_invite_and_wait_async, 27936)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_invite_async, 3867)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_is_initiator, -9716)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_metadata, 27503)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_participants_list, -2968)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_participants_list_async, 13982)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish, 32701)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_and_wait, -6758)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_and_wait_async, 4151)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_async, 8206)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_to, 18923)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_to_and_wait, -11762)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_to_and_wait_async, -3346)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_to_async, -17410)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_with_params, -24833)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_publish_with_params_async, 16343)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_remove, 19253)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_remove_and_wait, -18739)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_remove_and_wait_async, 23062)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_remove_async, 702)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_session_id, -11440)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_session_type, -3328)
CHECKSUM(uniffi_slim_bindings_checksum_method_session_source, 18512)
CHECKSUM(uniffi_slim_bindings_checksum_method_streamstreamhandler_handle, -30724)
CHECKSUM(uniffi_slim_bindings_checksum_method_streamunaryhandler_handle, 10750)
CHECKSUM(uniffi_slim_bindings_checksum_method_unarystreamhandler_handle, 24216)
CHECKSUM(uniffi_slim_bindings_checksum_method_unaryunaryhandler_handle, -7633)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_app_new, 29282)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_app_new_with_direction, 10680)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_app_new_with_secret, -30688)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_channel_new, -21819)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_channel_new_with_connection, 2629)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_name_from_string, 13402)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_name_new, 17614)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_name_new_with_id, -10708)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_server_new, -22282)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_server_new_with_connection, -27593)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_service_new, -20169)
CHECKSUM(uniffi_slim_bindings_checksum_constructor_service_new_with_config, 16863)

/* ---- RustBuffer ---- */
RustBuffer rb_new(const void *data, size_t len) {
    RustBuffer b = { len, len, malloc(len ? len : 1) };
    if (len) memcpy(b.data, data, len);
    return b;
}

void rb_release(RustBuffer b) { free(b.data); }

RustBuffer rb_string(const char *s) { return rb_new(s, strlen(s)); }

char *rb_take_string(RustBuffer b) {
    char *s = malloc(b.len + 1);
    if (b.len) memcpy(s, b.data, b.len);
    s[b.len] = 0;
    rb_release(b);
    return s;
}

RustBuffer ffi_slim_bindings_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    (void)st;
    RustBuffer b = { size, 0, calloc(1, size ? size : 1) };
    return b;
}

RustBuffer ffi_slim_bindings_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    (void)st;
    return rb_new(bytes.data, bytes.len > 0 ? (size_t)bytes.len : 0);
}

void ffi_slim_bindings_rustbuffer_free(RustBuffer b, RustCallStatus *st) {
    (void)st;
    rb_release(b);
}

RustBuffer ffi_slim_bindings_rustbuffer_reserve(RustBuffer b, uint64_t additional, RustCallStatus *st) {
    (void)st;
    if (b.len + additional > b.capacity) {
        b.capacity = b.len + additional;
        b.data = realloc(b.data, b.capacity ? b.capacity : 1);
    }
    return b;
}

/* ---- writer ---- */
void w_raw(Writer *w, const void *p, size_t n) {
    if (w->len + n > w->cap) {
        w->cap = (w->len + n) * 2 + 16;
        w->data = realloc(w->data, w->cap);
    }
    if (n) memcpy(w->data + w->len, p, n);
    w->len += n;
}

static void w_be(Writer *w, uint64_t v, int n) {
    uint8_t b[8];
    for (int i = 0; i < n; i++) b[i] = (uint8_t)(v >> (8 * (n - 1 - i)));
    w_raw(w, b, n);
}

void w_u8(Writer *w, uint8_t v) { w_raw(w, &v, 1); }
void w_i32(Writer *w, int32_t v) { w_be(w, (uint32_t)v, 4); }
void w_u32(Writer *w, uint32_t v) { w_be(w, v, 4); }
void w_i64(Writer *w, int64_t v) { w_be(w, (uint64_t)v, 8); }
void w_u64(Writer *w, uint64_t v) { w_be(w, v, 8); }

void w_str(Writer *w, const char *s) {
    size_t n = strlen(s);
    w_i32(w, (int32_t)n);
    w_raw(w, s, n);
}

void w_opt_str(Writer *w, const char *s) {
    w_u8(w, s != NULL);
    if (s) w_str(w, s);
}

void w_bytes(Writer *w, const uint8_t *p, size_t n) {
    w_i32(w, (int32_t)n);
    w_raw(w, p, n);
}

void w_duration(Writer *w, uint64_t ns) {
    w_u64(w, ns / 1000000000ull);
    w_u32(w, (uint32_t)(ns % 1000000000ull));
}

void w_timestamp(Writer *w, int64_t unix_ns) {
    int64_t s = unix_ns / 1000000000ll, n = unix_ns % 1000000000ll;
    if (n < 0) { s -= 1; n += 1000000000ll; }
    w_i64(w, s);
    w_u32(w, (uint32_t)n);
}

void w_obj(Writer *w, void *obj) { w_u64(w, (uint64_t)(uintptr_t)obj_clone(obj)); }

RustBuffer w_finish(Writer *w) {
    RustBuffer b = { w->cap, w->len, w->data ? w->data : malloc(1) };
    w->data = NULL;
    w->len = w->cap = 0;
    return b;
}

/* ---- reader ---- */
Reader r_open(RustBuffer b) {
    Reader r = { b.data, b.len, 0, 0 };
    return r;
}

static uint64_t r_be(Reader *r, int n) {
    if (r->pos + n > r->len) {
        r->bad = 1;
        r->pos = r->len;
        return 0;
    }
    uint64_t v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | r->p[r->pos + i];
    r->pos += n;
    return v;
}

uint8_t r_u8(Reader *r) { return (uint8_t)r_be(r, 1); }
int32_t r_i32(Reader *r) { return (int32_t)(uint32_t)r_be(r, 4); }
uint32_t r_u32(Reader *r) { return (uint32_t)r_be(r, 4); }
int64_t r_i64(Reader *r) { return (int64_t)r_be(r, 8); }
uint64_t r_u64(Reader *r) { return r_be(r, 8); }

void r_skip(Reader *r, size_t n) {
    if (r->pos + n > r->len) {
        r->bad = 1;
        r->pos = r->len;
    } else {
        r->pos += n;
    }
}

uint8_t *r_bytes(Reader *r, size_t *n) {
    int32_t len = r_i32(r);
    if (len < 0 || r->pos + (size_t)len > r->len) {
        r->bad = 1;
        len = 0;
    }
    uint8_t *p = malloc((size_t)len + 1);
    memcpy(p, r->p + r->pos, (size_t)len);
    p[len] = 0;
    r->pos += (size_t)len;
    if (n) *n = (size_t)len;
    return p;
}

char *r_str(Reader *r) { return (char *)r_bytes(r, NULL); }

char *r_opt_str(Reader *r) { return r_u8(r) ? r_str(r) : NULL; }

uint64_t r_duration(Reader *r) {
    uint64_t s = r_u64(r);
    return s * 1000000000ull + r_u32(r);
}

int r_opt_duration(Reader *r, uint64_t *ns) {
    if (!r_u8(r)) return 0;
    *ns = r_duration(r);
    return 1;
}

/* ---- string maps ---- */
void map_set(StrMap *m, const char *k, const char *v) {
    for (size_t i = 0; i < m->n; i++) {
        if (strcmp(m->keys[i], k) == 0) {
            free(m->vals[i]);
            m->vals[i] = strdup(v);
            return;
        }
    }
    m->keys = realloc(m->keys, (m->n + 1) * sizeof(char *));
    m->vals = realloc(m->vals, (m->n + 1) * sizeof(char *));
    m->keys[m->n] = strdup(k);
    m->vals[m->n] = strdup(v);
    m->n++;
}

void map_read(Reader *r, StrMap *m) {
    int32_t n = r_i32(r);
    for (int32_t i = 0; i < n && !r->bad; i++) {
        char *k = r_str(r), *v = r_str(r);
        map_set(m, k, v);
        free(k);
        free(v);
    }
}

void map_write(Writer *w, const StrMap *m) {
    w_i32(w, (int32_t)m->n);
    for (size_t i = 0; i < m->n; i++) {
        w_str(w, m->keys[i]);
        w_str(w, m->vals[i]);
    }
}

void map_copy(StrMap *dst, const StrMap *src) {
    for (size_t i = 0; i < src->n; i++) map_set(dst, src->keys[i], src->vals[i]);
}

void map_free(StrMap *m) {
    for (size_t i = 0; i < m->n; i++) {
        free(m->keys[i]);
        free(m->vals[i]);
    }
    free(m->keys);
    free(m->vals);
    memset(m, 0, sizeof *m);
}

/* ---- errors ---- */
void slim_error(RustCallStatus *st, int kind, const char *fmt, ...) {
    Writer w = { 0 };
    w_i32(&w, kind);
    if (kind != SLIM_TIMEOUT) {
        char msg[512];
        va_list ap;
        va_start(ap, fmt);
        vsnprintf(msg, sizeof msg, fmt, ap);
        va_end(ap);
        w_str(&w, msg);
    }
    st->code = 1;
    st->error_buf = w_finish(&w);
}

void w_rpc_error(Writer *w, int code, const char *msg, const uint8_t *details, size_t dlen) {
    w_i32(w, 1);
    w_i32(w, code + 1);
    w_str(w, msg);
    w_u8(w, details != NULL);
    if (details) w_bytes(w, details, dlen);
}

void rpc_error(RustCallStatus *st, int code, const char *msg, const uint8_t *details, size_t dlen) {
    Writer w = { 0 };
    w_rpc_error(&w, code, msg, details, dlen);
    st->code = 1;
    st->error_buf = w_finish(&w);
}

void panic_status(RustCallStatus *st, const char *msg) {
    st->code = 2;
    st->error_buf = rb_string(msg);
}

/* ---- objects ---- */
void *obj_new(size_t size, void (*destroy)(void *self)) {
    Obj *o = calloc(1, size);
    atomic_init(&o->refs, 1);
    o->destroy = destroy;
    return o;
}

void *obj_clone(void *o) {
    if (o) atomic_fetch_add(&((Obj *)o)->refs, 1);
    return o;
}

void obj_release(void *o) {
    if (o && atomic_fetch_sub(&((Obj *)o)->refs, 1) == 1) {
        if (((Obj *)o)->destroy) ((Obj *)o)->destroy(o);
        free(o);
    }
}

/* ---- the lock ---- */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;

void stub_lock(void) { pthread_mutex_lock(&g_lock); }
void stub_unlock(void) { pthread_mutex_unlock(&g_lock); }
void stub_notify(void) { pthread_cond_broadcast(&g_cond); }

uint64_t now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (uint64_t)ts.tv_sec * 1000000000ull + (uint64_t)ts.tv_nsec;
}

uint64_t deadline_after(int has_timeout, uint64_t timeout_ns) {
    return has_timeout ? now_ns() + timeout_ns : 0;
}

int stub_wait(uint64_t deadline_ns) {
    if (deadline_ns == 0) return pthread_cond_wait(&g_cond, &g_lock);
    if (now_ns() >= deadline_ns) return ETIMEDOUT;
    struct timespec ts = { (time_t)(deadline_ns / 1000000000ull), (long)(deadline_ns % 1000000000ull) };
    return pthread_cond_timedwait(&g_cond, &g_lock, &ts);
}

void spawn_detached(void *(*fn)(void *), void *arg) {
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_create(&t, &attr, fn, arg);
    pthread_attr_destroy(&attr);
}

/* ---- rust futures ---- */
typedef void (*ContinuationCallback)(uint64_t data, int8_t poll_result);

typedef struct {
    Obj obj;
    pthread_mutex_t m;
    int done;
    ContinuationCallback cb;
    uint64_t cb_data;
    FutValue v;
    RustCallStatus st;
    AsyncBody body;
    void *args;
} Future;

static void future_destroy(void *self) {
    Future *f = self;
    rb_release(f->v.b);
    rb_release(f->st.error_buf);
    pthread_mutex_destroy(&f->m);
}

/* marks f done with (v, st) unless it already is, then wakes its poller */
static void future_finish(Future *f, FutValue v, RustCallStatus st) {
    pthread_mutex_lock(&f->m);
    if (f->done) {
        pthread_mutex_unlock(&f->m);
        rb_release(v.b);
        rb_release(st.error_buf);
        return;
    }
    f->v = v;
    f->st = st;
    f->done = 1;
    ContinuationCallback cb = f->cb;
    f->cb = NULL;
    pthread_mutex_unlock(&f->m);
    if (cb) cb(f->cb_data, 0);
}

static void *future_run(void *arg) {
    Future *f = arg;
    FutValue v = { 0 };
    RustCallStatus st = { 0 };
    f->body(f->args, &v, &st);
    free(f->args);
    future_finish(f, v, st);
    obj_release(f);
    return NULL;
}

uint64_t fut_spawn(AsyncBody body, void *args) {
    Future *f = obj_new(sizeof(Future), future_destroy);
    pthread_mutex_init(&f->m, NULL);
    f->body = body;
    f->args = args;
    obj_clone(f); /* the thread's reference */
    spawn_detached(future_run, f);
    return (uint64_t)(uintptr_t)f;
}

static void future_poll(uint64_t handle, ContinuationCallback cb, uint64_t data) {
    Future *f = (Future *)(uintptr_t)handle;
    pthread_mutex_lock(&f->m);
    if (f->done) {
        pthread_mutex_unlock(&f->m);
        cb(data, 0);
        return;
    }
    f->cb = cb;
    f->cb_data = data;
    pthread_mutex_unlock(&f->m);
}

static void future_cancel(uint64_t handle) {
    FutValue v = { 0 };
    RustCallStatus st = { 0 };
    panic_status(&st, "cancelled");
    future_finish((Future *)(uintptr_t)handle, v, st);
}

/* hands the result over: the status to out, the value to the caller */
static FutValue future_complete(uint64_t handle, RustCallStatus *out) {
    Future *f = (Future *)(uintptr_t)handle;
    FutValue v = { 0 };
    pthread_mutex_lock(&f->m);
    if (!f->done) {
        pthread_mutex_unlock(&f->m);
        panic_status(out, "future polled before it was ready");
        return v;
    }
    if (f->st.code != 0) {
        *out = f->st;
        memset(&f->st, 0, sizeof f->st);
    } else {
        v = f->v;
        memset(&f->v, 0, sizeof f->v);
    }
    pthread_mutex_unlock(&f->m);
    return v;
}

#define FUTURE_FNS(suffix, type, field)                                                           \
    void ffi_slim_bindings_rust_future_poll_##suffix(uint64_t h, ContinuationCallback cb, uint64_t d) { \
        future_poll(h, cb, d);                                                                    \
    }                                                                                             \
    void ffi_slim_bindings_rust_future_cancel_##suffix(uint64_t h) { future_cancel(h); }          \
    void ffi_slim_bindings_rust_future_free_##suffix(uint64_t h) { obj_release((void *)(uintptr_t)h); } \
    type ffi_slim_bindings_rust_future_complete_##suffix(uint64_t h, RustCallStatus *st) {        \
        FutValue v = future_complete(h, st);                                                      \
        return (type)v.field;                                                                     \
    }

FUTURE_FNS(u8, uint8_t, u)
FUTURE_FNS(i8, int8_t, u)
FUTURE_FNS(u16, uint16_t, u)
FUTURE_FNS(i16, int16_t, u)
FUTURE_FNS(u32, uint32_t, u)
FUTURE_FNS(i32, int32_t, u)
FUTURE_FNS(u64, uint64_t, u)
FUTURE_FNS(i64, int64_t, u)
FUTURE_FNS(f32, float, f)
FUTURE_FNS(f64, double, f)
FUTURE_FNS(pointer, void *, p)
FUTURE_FNS(rust_buffer, RustBuffer, b)

void ffi_slim_bindings_rust_future_poll_void(uint64_t h, ContinuationCallback cb, uint64_t d) { future_poll(h, cb, d); }
void ffi_slim_bindings_rust_future_cancel_void(uint64_t h) { future_cancel(h); }
void ffi_slim_bindings_rust_future_free_void(uint64_t h) { obj_release((void *)(uintptr_t)h); }
void ffi_slim_bindings_rust_future_complete_void(uint64_t h, RustCallStatus *st) { future_complete(h, st); }
