/*
 * Stand-in for the native osis_light library, which cannot be had: a small working light core
 * written to ../shared/light-core.md, with only the entry points that the Kotlin bindings call.
 * Ed25519 and SHA-256 come from libsodium, JSON from libcjson. Values cross in RustBuffers in the
 * big-endian wire format; an error sets status code 1 and an error buffer holding a LightError.
 */
#include <errno.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <cjson/cJSON.h>
#include <sodium.h>

typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

enum { OK, MALFORMED, CERTIFICATE, NOT_INCLUDED, TRANSACTION, HANDOVER, PROOF, CHAIN };
#define TRY(x) do { int e_ = (x); if (e_) return e_; } while (0)

static __thread const char *reason;

static int malformed(const char *why) {
    reason = why;
    return MALFORMED;
}

/* Writing the wire format into a growing buffer. */
typedef struct { uint8_t *d; uint64_t len, cap; } W;

static void put(W *w, const void *p, uint64_t n) {
    if (w->len + n > w->cap || !w->d) {
        w->cap = (w->len + n) * 2 + 16;
        w->d = realloc(w->d, w->cap);
    }
    if (n) memcpy(w->d + w->len, p, n);
    w->len += n;
}

static void be(uint8_t *b, uint64_t v, int size) {
    for (int i = 0; i < size; i++) b[i] = v >> (8 * (size - 1 - i));
}

static void put_int(W *w, uint64_t v, int size) {
    uint8_t b[8];
    be(b, v, size);
    put(w, b, size);
}

static void put_blob(W *w, const uint8_t *p, uint32_t n) {
    put_int(w, n, 4);
    put(w, p, n);
}

static RustBuffer done(W *w) {
    put(w, "", 0);
    RustBuffer b = { w->cap, w->len, w->d };
    return b;
}

/* Reading the wire format. */
typedef struct { const uint8_t *p; uint64_t len, pos; } R;

static int take(R *r, uint64_t n, const uint8_t **out) {
    if (r->len - r->pos < n) return malformed("the data ends too early");
    *out = r->p + r->pos;
    r->pos += n;
    return OK;
}

static int get_int(R *r, int size, uint64_t *v) {
    const uint8_t *b;
    TRY(take(r, size, &b));
    *v = 0;
    for (int i = 0; i < size; i++) *v = *v << 8 | b[i];
    return OK;
}

static int get_blob(R *r, const uint8_t **p, uint32_t *n) {
    uint64_t v;
    TRY(get_int(r, 4, &v));
    if (v > INT32_MAX) return malformed("a negative length");
    *n = v;
    return take(r, v, p);
}

static int get_hash(R *r, uint8_t out[32]) {
    const uint8_t *p;
    uint32_t n;
    TRY(get_blob(r, &p, &n));
    if (n != 32) return malformed("a hash is not 32 bytes");
    memcpy(out, p, 32);
    return OK;
}

static void hash_u64(crypto_hash_sha256_state *s, uint64_t v) {
    uint8_t b[8];
    be(b, v, 8);
    crypto_hash_sha256_update(s, b, 8);
}

/* The client: its chain, period length, head and one committee per period. */
typedef struct { uint16_t voter; uint8_t pub[32]; uint64_t stake; } Member;
typedef struct { Member *m; uint32_t n; } Committee;
typedef struct {
    int refs;
    uint8_t *chain;
    uint32_t chain_len;
    uint64_t period;
    uint8_t head[32];
    uint64_t head_it;
    Committee *cs;
    uint32_t ncs;
} Client;

typedef struct { uint8_t hash[32]; uint64_t it; uint32_t votes, finals; } Verified;

static void release(Client *c) {
    if (!c || __atomic_sub_fetch(&c->refs, 1, __ATOMIC_ACQ_REL)) return;
    for (uint32_t i = 0; i < c->ncs; i++) free(c->cs[i].m);
    free(c->cs);
    free(c->chain);
    free(c);
}

static int get_members(R *r, Committee *com) {
    uint64_t n, v;
    TRY(get_int(r, 4, &n));
    if (n > r->len) return malformed("a bad member count");
    com->m = calloc(n + 1, sizeof(Member));
    com->n = n;
    for (uint64_t i = 0; i < n; i++) {
        TRY(get_int(r, 2, &v));
        com->m[i].voter = v;
        const uint8_t *p;
        uint32_t pl;
        TRY(get_blob(r, &p, &pl));
        if (pl != 32) return malformed("a public key is not 32 bytes");
        memcpy(com->m[i].pub, p, 32);
        TRY(get_int(r, 8, &com->m[i].stake));
    }
    return OK;
}

static void put_members(W *w, const Committee *com) {
    put_int(w, com->n, 4);
    for (uint32_t i = 0; i < com->n; i++) {
        put_int(w, com->m[i].voter, 2);
        put_blob(w, com->m[i].pub, 32);
        put_int(w, com->m[i].stake, 8);
    }
}

static void append(Client *c, Committee com) {
    c->cs = realloc(c->cs, (c->ncs + 1) * sizeof(Committee));
    c->cs[c->ncs++] = com;
}

static int add_committee(Client *c, R *r) {
    Committee com = { 0 };
    int e = get_members(r, &com);
    if (e) free(com.m);
    else append(c, com);
    return e;
}

static void set_chain(Client *c, const uint8_t *p, uint32_t n) {
    c->chain = malloc(n + 1);
    memcpy(c->chain, p, n);
    c->chain_len = n;
}

/* Reads one sequence of signed votes; with a committee, counts the distinct members whose
 * signature verifies and fails unless their stake is more than two thirds of the committee's. */
static int tally(const Client *c, R *r, const Committee *com, uint8_t kind, uint64_t it,
                 const uint8_t hash[32], uint32_t *count) {
    uint64_t n, v;
    TRY(get_int(r, 4, &n));
    uint8_t msg[c->chain_len + 41];
    memcpy(msg, c->chain, c->chain_len);
    msg[c->chain_len] = kind;
    be(msg + c->chain_len + 1, it, 8);
    if (hash) memcpy(msg + c->chain_len + 9, hash, 32);
    char seen[com ? com->n + 1 : 1];
    memset(seen, 0, sizeof seen);
    unsigned __int128 stake = 0, total = 0;
    *count = 0;
    for (uint64_t i = 0; i < n; i++) {
        const uint8_t *sig;
        uint32_t sl;
        TRY(get_int(r, 2, &v));
        TRY(get_blob(r, &sig, &sl));
        for (uint32_t j = 0; com && j < com->n; j++) {
            if (com->m[j].voter != v || seen[j] || sl != 64) continue;
            if (crypto_sign_verify_detached(sig, msg, sizeof msg, com->m[j].pub) == 0) {
                seen[j] = 1;
                stake += com->m[j].stake;
                ++*count;
            }
        }
    }
    if (!com) return OK;
    for (uint32_t j = 0; j < com->n; j++) total += com->m[j].stake;
    return 3 * stake > 2 * total ? OK : CERTIFICATE;
}

/* Reads a certificate and checks it over hash; with no hash it is only read. */
static int cert_check(const Client *c, R *r, const uint8_t *hash, Verified *v) {
    uint64_t it;
    const Committee *com = NULL;
    TRY(get_int(r, 8, &it));
    if (hash) {
        if (it / c->period >= c->ncs) return HANDOVER;
        com = &c->cs[it / c->period];
    }
    TRY(tally(c, r, com, 0, it, hash, &v->votes));
    TRY(tally(c, r, com, 1, it, hash, &v->finals));
    if (hash) memcpy(v->hash, hash, 32);
    v->it = it;
    return OK;
}

static void advance(Client *c, const Verified *v) {
    if (v->it < c->head_it) return;
    memcpy(c->head, v->hash, 32);
    c->head_it = v->it;
}

static void put_verified(W *w, const Verified *v) {
    put_blob(w, v->hash, 32);
    put_int(w, v->it, 8);
    put_int(w, v->votes, 4);
    put_int(w, v->finals, 4);
}

/* Reads a block and computes its hash; found tells whether tx is among its transactions. */
typedef struct { uint64_t height; const uint8_t *parent, *next; uint32_t parent_len, next_len; uint8_t hash[32]; } Block;

static int get_block(R *r, Block *b, const uint8_t *tx, uint32_t tx_len, int *found) {
    uint64_t n;
    crypto_hash_sha256_state s;
    TRY(get_int(r, 8, &b->height));
    TRY(get_blob(r, &b->parent, &b->parent_len));
    TRY(get_blob(r, &b->next, &b->next_len));
    TRY(get_int(r, 4, &n));
    crypto_hash_sha256_init(&s);
    hash_u64(&s, b->height);
    crypto_hash_sha256_update(&s, b->parent, b->parent_len);
    crypto_hash_sha256_update(&s, b->next, b->next_len);
    for (uint64_t i = 0; i < n; i++) {
        const uint8_t *t;
        uint32_t tl;
        uint8_t th[32];
        TRY(get_blob(r, &t, &tl));
        crypto_hash_sha256(th, t, tl);
        crypto_hash_sha256_update(&s, th, 32);
        if (found && tl == tx_len && memcmp(t, tx, tl) == 0) *found = 1;
    }
    crypto_hash_sha256_final(&s, b->hash);
    return OK;
}

/* Reads descendants that must chain from target; last gets the hash of the last one. */
static int get_descendants(R *r, const uint8_t target[32], uint8_t last[32], uint64_t *count) {
    int broken = 0;
    TRY(get_int(r, 4, count));
    memcpy(last, target, 32);
    for (uint64_t i = 0; i < *count; i++) {
        Block b;
        TRY(get_block(r, &b, NULL, 0, NULL));
        if (b.parent_len != 32 || memcmp(b.parent, last, 32)) broken = 1;
        memcpy(last, b.hash, 32);
    }
    return broken ? PROOF : OK;
}

/* A finality proof (hash, cert, descendants): the certificate over the hash, or over the last
 * descendant when there are any; v names the hash. */
static int finality(const Client *c, R *r, Verified *v) {
    uint8_t target[32], last[32];
    uint64_t n;
    Verified skip;
    TRY(get_hash(r, target));
    R cert = *r;
    TRY(cert_check(c, r, NULL, &skip));
    TRY(get_descendants(r, target, last, &n));
    TRY(cert_check(c, &cert, last, v));
    memcpy(v->hash, target, 32);
    return OK;
}

/* JSON documents. */
static const cJSON *item(const cJSON *o, const char *k) {
    return cJSON_GetObjectItemCaseSensitive(o, k);
}

static int j_u64(const cJSON *o, const char *k, uint64_t *v) {
    const cJSON *x = item(o, k);
    char *end;
    if (!cJSON_IsString(x) || x->valuestring[0] < '0' || x->valuestring[0] > '9') return malformed(k);
    errno = 0;
    *v = strtoull(x->valuestring, &end, 10);
    return *end || errno ? malformed(k) : OK;
}

static int j_index(const cJSON *o, const char *k, uint64_t max, uint64_t *v) {
    const cJSON *x = item(o, k);
    if (!cJSON_IsNumber(x) || x->valuedouble < 0 || x->valuedouble > max || x->valuedouble != (uint64_t) x->valuedouble) return malformed(k);
    *v = x->valuedouble;
    return OK;
}

/* Decodes lowercase hex; want is the length it must have, or 0 for any. */
static int j_hex(const cJSON *x, const char *k, uint8_t *out, size_t want, W *w) {
    const char *s = cJSON_IsString(x) ? x->valuestring : NULL;
    size_t n = s ? strlen(s) / 2 : 0;
    if (!s || strlen(s) % 2 || (want && n != want)) return malformed(k);
    uint8_t buf[n + 1];
    for (size_t i = 0; i < 2 * n; i++) {
        char ch = s[i];
        int d = ch >= '0' && ch <= '9' ? ch - '0' : ch >= 'a' && ch <= 'f' ? ch - 'a' + 10 : -1;
        if (d < 0) return malformed(k);
        buf[i / 2] = i % 2 ? buf[i / 2] | d : d << 4;
    }
    if (out) memcpy(out, buf, n);
    if (w) put_blob(w, buf, n);
    return OK;
}

static int j_votes(const cJSON *a, W *w) {
    const cJSON *v;
    uint64_t voter;
    if (!cJSON_IsArray(a)) return malformed("votes");
    put_int(w, cJSON_GetArraySize(a), 4);
    cJSON_ArrayForEach(v, a) {
        TRY(j_index(v, "voter", UINT16_MAX, &voter));
        put_int(w, voter, 2);
        TRY(j_hex(item(v, "signature"), "signature", NULL, 0, w));
    }
    return OK;
}

/* A certificate document as CertificateData. */
static int j_cert(const cJSON *o, W *w) {
    uint64_t it;
    if (!cJSON_IsObject(o)) return malformed("certificate");
    TRY(j_u64(o, "iteration", &it));
    put_int(w, it, 8);
    TRY(j_votes(item(o, "votes"), w));
    return j_votes(item(o, "finals"), w);
}

/* A block document as GatewayBlock. */
static int j_block(const cJSON *o, W *w) {
    uint64_t height;
    TRY(j_u64(o, "height", &height));
    put_int(w, height, 8);
    TRY(j_hex(item(o, "hash"), "hash", NULL, 32, w));
    if (!item(o, "certificate")) {
        put_int(w, 0, 1);
        return OK;
    }
    put_int(w, 1, 1);
    return j_cert(item(o, "certificate"), w);
}

/* A Merkle proof (index, siblings) folds leaf up to root. */
static int j_fold(const cJSON *o, const uint8_t leaf[32], const uint8_t root[32]) {
    const cJSON *s, *sibs = item(o, "siblings");
    uint8_t h[32], node[65] = { 1 };
    uint64_t index;
    TRY(j_index(o, "index", UINT32_MAX, &index));
    if (!cJSON_IsArray(sibs)) return malformed("siblings");
    memcpy(h, leaf, 32);
    cJSON_ArrayForEach(s, sibs) {
        TRY(j_hex(s, "siblings", node + (index & 1 ? 1 : 33), 32, NULL));
        memcpy(node + (index & 1 ? 33 : 1), h, 32);
        crypto_hash_sha256(h, node, 65);
        index >>= 1;
    }
    return memcmp(h, root, 32) || index ? NOT_INCLUDED : OK;
}

/* One call's owned memory: its argument buffers, parsed documents and scratch buffers. */
typedef struct { void *frees[8]; int nf; cJSON *docs[4]; int nd; W ws[4]; int nw; } Ctx;

static R arg(Ctx *x, RustBuffer b) {
    R r = { b.data, b.len, 0 };
    x->frees[x->nf++] = b.data;
    return r;
}

static int arg_bytes(Ctx *x, RustBuffer b, const uint8_t **p, uint32_t *n) {
    R r = arg(x, b);
    return get_blob(&r, p, n);
}

static int doc(Ctx *x, RustBuffer b, cJSON **out) {
    const uint8_t *p;
    uint32_t n;
    TRY(arg_bytes(x, b, &p, &n));
    *out = x->docs[x->nd++] = cJSON_ParseWithLength((const char *) p, n);
    return cJSON_IsObject(*out) ? OK : malformed("not a JSON object");
}

static W *scratch(Ctx *x) {
    return &x->ws[x->nw++];
}

static void fail(RustCallStatus *st, int e) {
    W w = { 0 };
    put_int(&w, e, 4);
    if (e == MALFORMED) put_blob(&w, (const uint8_t *) reason, strlen(reason));
    st->code = 1;
    st->error_buf = done(&w);
}

/* Frees what the call owned, drops the handle it consumed and reports e or the result. */
static RustBuffer finish(Ctx *x, Client *c, int e, W *out, RustCallStatus *st) {
    for (int i = 0; i < x->nf; i++) free(x->frees[i]);
    for (int i = 0; i < x->nd; i++) cJSON_Delete(x->docs[i]);
    for (int i = 0; i < x->nw; i++) free(x->ws[i].d);
    release(c);
    RustBuffer none = { 0, 0, NULL };
    if (e) {
        free(out->d);
        fail(st, e);
        return none;
    }
    return done(out);
}

/* The checkpoint document's certificate holds over its checkpoint hash for block hash; gives
 * its roots. */
static int checkpoint(Ctx *x, const Client *c, const cJSON *cp, const uint8_t block[32],
                      uint8_t account_root[32], uint8_t result_root[32]) {
    crypto_hash_sha256_state s;
    uint8_t h[32];
    uint64_t height;
    Verified v;
    W *cert = scratch(x);
    TRY(j_u64(cp, "height", &height));
    TRY(j_hex(item(cp, "accountRoot"), "accountRoot", account_root, 32, NULL));
    TRY(j_hex(item(cp, "resultRoot"), "resultRoot", result_root, 32, NULL));
    TRY(j_cert(item(cp, "certificate"), cert));
    crypto_hash_sha256_init(&s);
    crypto_hash_sha256_update(&s, c->chain, c->chain_len);
    hash_u64(&s, height);
    crypto_hash_sha256_update(&s, block, 32);
    crypto_hash_sha256_update(&s, account_root, 32);
    crypto_hash_sha256_update(&s, result_root, 32);
    crypto_hash_sha256_final(&s, h);
    R r = { cert->d, cert->len, 0 };
    return cert_check(c, &r, h, &v);
}

/* The account proof's address is the one asked for and it folds to the checkpoint's root. */
static int account(Client *c, Ctx *x, R *fin, const cJSON *cp, const uint8_t *address, uint32_t address_len,
                   const cJSON *proof, Verified *v, W *out) {
    uint8_t account_root[32], result_root[32], addr[32], leaf[32];
    uint64_t balance, nonce;
    crypto_hash_sha256_state s;
    TRY(finality(c, fin, v));
    TRY(checkpoint(x, c, cp, v->hash, account_root, result_root));
    TRY(j_hex(item(proof, "address"), "address", addr, 32, NULL));
    TRY(j_u64(proof, "balance", &balance));
    TRY(j_u64(proof, "nonce", &nonce));
    if (address_len != 32 || memcmp(addr, address, 32)) return NOT_INCLUDED;
    crypto_hash_sha256_init(&s);
    crypto_hash_sha256_update(&s, (const uint8_t *) "", 1);
    crypto_hash_sha256_update(&s, addr, 32);
    hash_u64(&s, balance);
    hash_u64(&s, nonce);
    crypto_hash_sha256_final(&s, leaf);
    TRY(j_fold(proof, leaf, account_root));
    put_int(out, balance, 8);
    put_int(out, nonce, 8);
    return OK;
}

/* Exports. */
__attribute__((constructor)) static void init(void) {
    if (sodium_init() < 0) abort();
}

uint32_t ffi_osis_light_uniffi_contract_version(void) { return 29; }

#define CHECKSUM(name, value) uint16_t uniffi_osis_light_checksum_##name(void) { return value; }
CHECKSUM(func_parse_devnet_committee, 4721)
CHECKSUM(func_parse_gateway_block, 20613)
CHECKSUM(method_lightclient_apply_block, 11498)
CHECKSUM(method_lightclient_apply_descendants, 30215)
CHECKSUM(method_lightclient_apply_handover, 8842)
CHECKSUM(method_lightclient_apply_header, 26017)
CHECKSUM(method_lightclient_committee_periods, 15370)
CHECKSUM(method_lightclient_head_hash, 9126)
CHECKSUM(method_lightclient_head_iteration, 31742)
CHECKSUM(method_lightclient_save, 2289)
CHECKSUM(method_lightclient_verify_balance, 18055)
CHECKSUM(method_lightclient_verify_balance_json, 24519)
CHECKSUM(method_lightclient_verify_inclusion, 6634)
CHECKSUM(method_lightclient_verify_receipt_proof, 13907)
CHECKSUM(constructor_lightclient_new, 27351)
CHECKSUM(constructor_lightclient_restore, 1580)

RustBuffer ffi_osis_light_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    RustBuffer b = { size, 0, calloc(size ? size : 1, 1) };
    return b;
}

void ffi_osis_light_rustbuffer_free(RustBuffer b, RustCallStatus *st) {
    free(b.data);
}

Client *uniffi_osis_light_fn_constructor_lightclient_new(RustBuffer chain, uint64_t period, RustBuffer first, RustCallStatus *st) {
    Ctx x = { 0 };
    W none = { 0 };
    const uint8_t *p;
    uint32_t n;
    Client *c = calloc(1, sizeof(Client));
    c->refs = 2; /* the handle returned, and the one that finish drops */
    c->period = period;
    R r = arg(&x, first);
    int e = arg_bytes(&x, chain, &p, &n);
    if (!e) {
        set_chain(c, p, n);
        e = period ? add_committee(c, &r) : malformed("a zero period length");
    }
    finish(&x, c, e, &none, st);
    if (e) release(c);
    return e ? NULL : c;
}

Client *uniffi_osis_light_fn_constructor_lightclient_restore(RustBuffer bytes, RustBuffer chain, RustCallStatus *st) {
    Ctx x = { 0 };
    W none = { 0 };
    const uint8_t *saved = NULL, *want = NULL;
    uint32_t saved_len = 0, want_len = 0;
    uint64_t ncs;
    Client *c = calloc(1, sizeof(Client));
    c->refs = 2;
    int e = arg_bytes(&x, bytes, &saved, &saved_len);
    if (!e) e = arg_bytes(&x, chain, &want, &want_len);
    R r = { saved, saved_len, 0 };
    const uint8_t *p;
    uint32_t n;
    if (!e) e = get_blob(&r, &p, &n);
    if (!e) {
        set_chain(c, p, n);
        e = get_int(&r, 8, &c->period);
    }
    if (!e) e = get_hash(&r, c->head);
    if (!e) e = get_int(&r, 8, &c->head_it);
    if (!e) e = get_int(&r, 4, &ncs);
    for (uint64_t i = 0; !e && i < ncs; i++) e = add_committee(c, &r);
    if (!e && (!c->period || !c->ncs || r.pos != r.len)) e = malformed("not a saved client");
    if (!e && (want_len != c->chain_len || memcmp(want, c->chain, want_len))) e = CHAIN;
    finish(&x, c, e, &none, st);
    if (e) release(c);
    return e ? NULL : c;
}

Client *uniffi_osis_light_fn_clone_lightclient(Client *c, RustCallStatus *st) {
    __atomic_add_fetch(&c->refs, 1, __ATOMIC_ACQ_REL);
    return c;
}

void uniffi_osis_light_fn_free_lightclient(Client *c, RustCallStatus *st) {
    release(c);
}

RustBuffer uniffi_osis_light_fn_func_parse_gateway_block(RustBuffer json, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    cJSON *o;
    int e = doc(&x, json, &o);
    return finish(&x, NULL, e ? e : j_block(o, &out), &out, st);
}

RustBuffer uniffi_osis_light_fn_func_parse_devnet_committee(RustBuffer json, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    cJSON *o;
    const cJSON *m, *members;
    uint64_t voter, stake;
    int e = doc(&x, json, &o);
    if (!e) e = j_hex(item(o, "chain"), "chain", NULL, 0, &out);
    members = e ? NULL : item(o, "members");
    if (!e && !cJSON_IsArray(members)) e = malformed("members");
    if (!e) put_int(&out, cJSON_GetArraySize(members), 4);
    for (m = e ? NULL : members->child; m && !e; m = m->next) {
        e = j_index(m, "voter", UINT16_MAX, &voter);
        if (!e) put_int(&out, voter, 2);
        if (!e) e = j_hex(item(m, "public"), "public", NULL, 32, &out);
        if (!e) e = j_u64(m, "stake", &stake);
        if (!e) put_int(&out, stake, 8);
    }
    return finish(&x, NULL, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_apply_header(Client *c, RustBuffer hash, RustBuffer cert, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    uint8_t h[32];
    Verified v;
    R hr = arg(&x, hash), r = arg(&x, cert);
    int e = get_hash(&hr, h);
    if (!e) e = cert_check(c, &r, h, &v);
    if (!e) advance(c, &v), put_verified(&out, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_apply_block(Client *c, RustBuffer block, RustBuffer cert, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    Block b;
    Verified v;
    R br = arg(&x, block), r = arg(&x, cert);
    int e = get_block(&br, &b, NULL, 0, NULL);
    if (!e) e = cert_check(c, &r, b.hash, &v);
    if (!e) advance(c, &v), put_verified(&out, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_apply_descendants(Client *c, RustBuffer target, RustBuffer descendants, RustBuffer cert, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    uint8_t t[32], last[32];
    uint64_t n;
    Verified v;
    R tr = arg(&x, target), dr = arg(&x, descendants), r = arg(&x, cert);
    int e = get_hash(&tr, t);
    if (!e) e = get_descendants(&dr, t, last, &n);
    if (!e && !n) e = PROOF;
    if (!e) e = cert_check(c, &r, last, &v);
    if (!e) memcpy(v.hash, t, 32), advance(c, &v), put_verified(&out, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_apply_handover(Client *c, RustBuffer block, RustBuffer cert, uint64_t period, RustBuffer next, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 }, *members = scratch(&x);
    Block b;
    Verified v;
    Committee com = { 0 };
    uint8_t h[32];
    R br = arg(&x, block), r = arg(&x, cert), nr = arg(&x, next);
    int e = get_block(&br, &b, NULL, 0, NULL);
    if (!e) e = cert_check(c, &r, b.hash, &v);
    if (!e) e = get_members(&nr, &com);
    if (!e) {
        for (uint32_t i = 0; i < com.n; i++) {
            put_int(members, com.m[i].voter, 2);
            put(members, com.m[i].pub, 32);
            put_int(members, com.m[i].stake, 8);
        }
        crypto_hash_sha256(h, members->d ? members->d : h, members->len);
        if (period != c->ncs || b.next_len != 32 || memcmp(b.next, h, 32)) e = HANDOVER;
    }
    if (!e) {
        append(c, com);
        com.m = NULL;
        advance(c, &v);
        put_verified(&out, &v);
    }
    free(com.m);
    return finish(&x, c, e, &out, st);
}

uint64_t uniffi_osis_light_fn_method_lightclient_committee_periods(Client *c, RustCallStatus *st) {
    uint64_t n = c->ncs;
    release(c);
    return n;
}

uint64_t uniffi_osis_light_fn_method_lightclient_head_iteration(Client *c, RustCallStatus *st) {
    uint64_t it = c->head_it;
    release(c);
    return it;
}

RustBuffer uniffi_osis_light_fn_method_lightclient_head_hash(Client *c, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    put_blob(&out, c->head, 32);
    return finish(&x, c, OK, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_save(Client *c, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 }, *saved = scratch(&x);
    put_blob(saved, c->chain, c->chain_len);
    put_int(saved, c->period, 8);
    put_blob(saved, c->head, 32);
    put_int(saved, c->head_it, 8);
    put_int(saved, c->ncs, 4);
    for (uint32_t i = 0; i < c->ncs; i++) put_members(saved, &c->cs[i]);
    put_blob(&out, saved->d, saved->len);
    return finish(&x, c, OK, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_verify_inclusion(Client *c, RustBuffer tx, RustBuffer block, RustBuffer cert, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    const uint8_t *t;
    uint32_t tl;
    int found = 0;
    Block b;
    Verified v;
    R br = arg(&x, block), r = arg(&x, cert);
    int e = arg_bytes(&x, tx, &t, &tl);
    if (!e) e = get_block(&br, &b, t, tl, &found);
    if (!e) e = cert_check(c, &r, b.hash, &v);
    if (!e && !found) e = NOT_INCLUDED;
    if (!e) advance(c, &v), put_verified(&out, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_verify_balance(Client *c, RustBuffer fin, RustBuffer cp, RustBuffer address, RustBuffer proof, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    const uint8_t *a;
    uint32_t al;
    cJSON *cpj, *pj;
    Verified v;
    R fr = arg(&x, fin);
    int e = arg_bytes(&x, address, &a, &al);
    if (!e) e = doc(&x, cp, &cpj);
    if (!e) e = doc(&x, proof, &pj);
    if (!e) e = account(c, &x, &fr, cpj, a, al, pj, &v, &out);
    if (!e) advance(c, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_verify_balance_json(Client *c, RustBuffer address, RustBuffer proof, RustBuffer cp, RustBuffer block, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 }, *fin = scratch(&x);
    const uint8_t *a;
    uint32_t al;
    uint64_t proof_height, cp_height, block_height;
    cJSON *pj, *cpj, *bj;
    Verified v;
    int e = arg_bytes(&x, address, &a, &al);
    if (!e) e = doc(&x, proof, &pj);
    if (!e) e = doc(&x, cp, &cpj);
    if (!e) e = doc(&x, block, &bj);
    if (!e) e = j_u64(bj, "height", &block_height);
    if (!e) e = j_u64(pj, "height", &proof_height);
    if (!e) e = j_u64(cpj, "height", &cp_height);
    if (!e && (proof_height != block_height || cp_height != block_height)) e = PROOF;
    if (!e) e = j_hex(item(bj, "hash"), "hash", NULL, 32, fin);
    if (!e && !item(bj, "certificate")) e = PROOF;
    if (!e) e = j_cert(item(bj, "certificate"), fin);
    if (!e) put_int(fin, 0, 4);
    R fr = { fin->d, fin->len, 0 };
    if (!e) e = account(c, &x, &fr, cpj, a, al, pj, &v, &out);
    if (!e) advance(c, &v);
    return finish(&x, c, e, &out, st);
}

RustBuffer uniffi_osis_light_fn_method_lightclient_verify_receipt_proof(Client *c, RustBuffer fin, RustBuffer cp, RustBuffer tx_hash, uint8_t code, RustBuffer proof, RustCallStatus *st) {
    Ctx x = { 0 };
    W out = { 0 };
    const uint8_t *t;
    uint32_t tl;
    uint64_t index;
    uint8_t account_root[32], result_root[32], leaf[32];
    cJSON *cpj, *pj;
    Verified v;
    crypto_hash_sha256_state s;
    R fr = arg(&x, fin);
    int e = arg_bytes(&x, tx_hash, &t, &tl);
    if (!e) e = doc(&x, cp, &cpj);
    if (!e) e = doc(&x, proof, &pj);
    if (!e) e = finality(c, &fr, &v);
    if (!e) e = checkpoint(&x, c, cpj, v.hash, account_root, result_root);
    if (!e) {
        crypto_hash_sha256_init(&s);
        crypto_hash_sha256_update(&s, (const uint8_t *) "", 1);
        crypto_hash_sha256_update(&s, t, tl);
        crypto_hash_sha256_update(&s, &code, 1);
        crypto_hash_sha256_final(&s, leaf);
        e = j_fold(pj, leaf, result_root);
    }
    if (!e) e = j_index(pj, "index", UINT32_MAX, &index);
    if (!e) {
        advance(c, &v);
        put_int(&out, index, 4);
        put_int(&out, code == 0, 1);
    }
    return finish(&x, c, e, &out, st);
}
