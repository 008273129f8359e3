/* Stand-in for the native engine libMenkImeShare, the Mongolian input engine that
 * com.seldelin.ime.SeldelinIME loads (the vendor's library cannot be had); written from its callers.
 * Data (under the path given to SetIMEDataPath):
 *   SysData/menkime10.wrdl, .twp, .mwp: a header (magic, then the version as 4 bytes little-endian at
 *     offset 4, at 6 for .mwp, then '\n'), then UTF-8 lines "code<TAB>word" (words in Unicode);
 *     .twp and .mwp hold phrases: "code code<TAB>word word". Predict reads the .twp pairs.
 *   UsrData/oov.dat: learned words, UTF-8 lines "code<TAB>word" (Unicode), one word per code.
 * Candidate texts go out in Seldelin code (the table of charmap.txt); IOSImport converts back. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

typedef unsigned short u16;
typedef struct { char *code; int clen; char *word; int wlen; } Line;
typedef struct { char *buf; Line *l; int n; } Dict;
typedef struct { u16 s[8192]; int n; } Out;

static char dir[1024];
static int fuzzy;

/* A copy of src/main/resources/com/seldelin/ime/charmap.txt: 1820..1842 -> E234..E256, 202F -> E263. */
static u16 toSel(u16 c) { return c >= 0x1820 && c <= 0x1842 ? c - 0x1820 + 0xE234 : c == 0x202F ? 0xE263 : c; }
static u16 toUni(u16 c) { return c >= 0xE234 && c <= 0xE256 ? c - 0xE234 + 0x1820 : c == 0xE263 ? 0x202F : c; }

/* Latin code letters and the Mongolian letters they spell (c = oe, v = ue, h = qa, q = cha, x = sha) */
static const char *latin = "aeioucvnbphgmlsxtdqjyrwfkz";
static const u16 letter[] = { 0x1820, 0x1821, 0x1822, 0x1823, 0x1824, 0x1825, 0x1826, 0x1828, 0x182A,
	0x182B, 0x182C, 0x182D, 0x182E, 0x182F, 0x1830, 0x1831, 0x1832, 0x1833, 0x1834, 0x1835, 0x1836,
	0x1837, 0x1838, 0x1839, 0x183A, 0x183D };
/* fuzzy pairs by flag bit: 1 c/v, 2 o/u, 4 t/d, 8 h/g */
static const char *pairs = "cvoutdhg";

static void load(const char *name, int hdr, Dict *d) {
	char path[1200];
	snprintf(path, sizeof path, "%s/%s", dir, name);
	d->n = 0; d->buf = NULL; d->l = NULL;
	FILE *f = fopen(path, "rb");
	if (!f) return;
	fseek(f, 0, SEEK_END);
	long len = ftell(f);
	rewind(f);
	d->buf = malloc(len + 1);
	len = fread(d->buf, 1, len, f);
	fclose(f);
	char *p = d->buf, *e = d->buf + len;
	if (hdr) { p = hdr < len ? memchr(p + hdr, '\n', len - hdr) : NULL; p = p ? p + 1 : e; }
	d->l = malloc(sizeof(Line) * (len / 2 + 1));
	while (p < e) {
		char *nl = memchr(p, '\n', e - p), *t;
		if (!nl) nl = e;
		if ((t = memchr(p, '\t', nl - p))) {
			Line *l = &d->l[d->n++];
			l->code = p; l->clen = t - p; l->word = t + 1; l->wlen = nl - t - 1;
		}
		p = nl + 1;
	}
}

static void unload(Dict *d) { free(d->buf); free(d->l); }

static int find(Dict *d, const char *code) {
	for (int i = 0; i < d->n; i++)
		if (d->l[i].clen == (int)strlen(code) && !memcmp(d->l[i].code, code, d->l[i].clen)) return i;
	return -1;
}

/* UTF-8 (Basic Multilingual Plane) to UTF-16, at most 1024 chars */
static int dec(const char *s, int n, u16 *o) {
	int k = 0;
	for (int i = 0; i < n && k < 1024;) {
		unsigned char c = s[i];
		if (c < 0x80) { o[k++] = c; i++; }
		else if (c < 0xE0) { o[k++] = (c & 0x1F) << 6 | (s[i + 1] & 0x3F); i += 2; }
		else { o[k++] = (c & 0x0F) << 12 | (s[i + 1] & 0x3F) << 6 | (s[i + 2] & 0x3F); i += 3; }
	}
	return k;
}

static void enc(FILE *f, const u16 *w, int n) {
	for (int i = 0; i < n; i++) {
		u16 c = w[i];
		if (c < 0x80) fputc(c, f);
		else if (c < 0x800) { fputc(0xC0 | c >> 6, f); fputc(0x80 | (c & 0x3F), f); }
		else { fputc(0xE0 | c >> 12, f); fputc(0x80 | (c >> 6 & 0x3F), f); fputc(0x80 | (c & 0x3F), f); }
	}
}

static int spell(const char *code, u16 *w) {
	int k = 0;
	for (; *code && k < 1024; code++) {
		const char *p = strchr(latin, tolower((unsigned char)*code));
		w[k++] = p ? letter[p - latin] : (unsigned char)*code;
	}
	return k;
}

static void putc8(Out *o, const char *a, int n) { while (n-- > 0 && o->n < 8192) o->s[o->n++] = (unsigned char)*a++; }
static void putu(Out *o, const u16 *w, int n) { for (int i = 0; i < n && o->n < 8192; i++) o->s[o->n++] = toSel(w[i]); }

/* one record "key,text,0,type|": the key is the code without its spaces */
static void rec(Out *o, const char *code, int clen, const u16 *w, int wn, int type) {
	char t[16];
	for (int i = 0; i < clen; i++) if (code[i] != ' ') putc8(o, code + i, 1);
	putc8(o, ",", 1);
	putu(o, w, wn);
	sprintf(t, ",0,%d|", type);
	putc8(o, t, strlen(t));
}

static int same(int a, int b) {
	a = tolower(a); b = tolower(b);
	if (a == b) return 1;
	for (int i = 0; i < 4; i++)
		if ((fuzzy >> i & 1) && ((a == pairs[2 * i] && b == pairs[2 * i + 1]) || (b == pairs[2 * i] && a == pairs[2 * i + 1]))) return 1;
	return 0;
}

/* 0 no match, 1 the code is the input, 2 the input is a prefix of the code */
static int match(const char *in, const char *code, int n) {
	int j = 0;
	for (; *in; in++) {
		while (j < n && code[j] == ' ') j++;
		if (j == n || !same(*in, code[j++])) return 0;
	}
	return j == n ? 1 : 2;
}

/* exact matches first, then prefix matches, at most max records */
static jstring cands(JNIEnv *env, jstring in, jint max, const char *name, int hdr, int exact, int ext) {
	const char *s = (*env)->GetStringUTFChars(env, in, 0);
	Dict d;
	Out o;
	u16 w[1024];
	int k = 0;
	load(name, hdr, &d);
	o.n = 0;
	for (int pass = 1; pass <= 2; pass++)
		for (int i = 0; i < d.n && k < max && *s; i++)
			if (match(s, d.l[i].code, d.l[i].clen) == pass) {
				rec(&o, d.l[i].code, d.l[i].clen, w, dec(d.l[i].word, d.l[i].wlen, w), pass == 1 ? exact : ext);
				k++;
			}
	(*env)->ReleaseStringUTFChars(env, in, s);
	unload(&d);
	return (*env)->NewString(env, o.s, o.n);
}

/* the word for a code replaces the one stored before */
static void store(const char *code, const u16 *w, int wn) {
	char path[1200];
	Dict d;
	load("UsrData/oov.dat", 0, &d);
	snprintf(path, sizeof path, "%s/UsrData/oov.dat", dir);
	FILE *f = fopen(path, "wb");
	if (f) {
		int x = find(&d, code);
		for (int i = 0; i < d.n; i++)
			if (i != x) { fwrite(d.l[i].code, 1, d.l[i].word + d.l[i].wlen - d.l[i].code, f); fputc('\n', f); }
		fprintf(f, "%s\t", code);
		enc(f, w, wn);
		fputc('\n', f);
		fclose(f);
	}
	unload(&d);
}

static int unicode(JNIEnv *env, jstring s, u16 *w) {
	int n = (*env)->GetStringLength(env, s);
	if (n > 1024) n = 1024;
	(*env)->GetStringRegion(env, s, 0, n, w);
	for (int i = 0; i < n; i++) w[i] = toUni(w[i]);
	return n;
}

#define F(r, name) JNIEXPORT r JNICALL Java_com_seldelin_ime_SeldelinIME_##name

F(jint, SetIMEDataPath)(JNIEnv *env, jobject me, jstring path) {
	const char *s = (*env)->GetStringUTFChars(env, path, 0);
	snprintf(dir, sizeof dir, "%s", s);
	(*env)->ReleaseStringUTFChars(env, path, s);
	return 0;
}

F(void, setFuzzyEqualFlag)(JNIEnv *env, jobject me, jint flag) { fuzzy = flag; }

F(jstring, GetCandsZC)(JNIEnv *env, jobject me, jstring in, jint n) { return cands(env, in, n, "SysData/menkime10.wrdl", 8, 1, 3); }
F(jstring, GetCandsTWP)(JNIEnv *env, jobject me, jstring in, jint n) { return cands(env, in, n, "SysData/menkime10.twp", 8, 8, 9); }
F(jstring, GetCandsMWP)(JNIEnv *env, jobject me, jstring in, jint n) { return cands(env, in, n, "SysData/menkime10.mwp", 10, 10, 11); }
F(jstring, GetCandsOOV)(JNIEnv *env, jobject me, jstring in, jint n) { return cands(env, in, n, "UsrData/oov.dat", 0, 2, 4); }

/* "yinma": the code spelt letter by letter */
F(jstring, GetCandsYM)(JNIEnv *env, jobject me, jstring in) {
	const char *s = (*env)->GetStringUTFChars(env, in, 0);
	u16 w[1024];
	Out o;
	o.n = 0;
	putu(&o, w, spell(s, w));
	(*env)->ReleaseStringUTFChars(env, in, s);
	return (*env)->NewString(env, o.s, o.n);
}

/* the second words of the two-word phrases that begin with the word */
F(jstring, Predict)(JNIEnv *env, jobject me, jstring word, jint max) {
	u16 q[1024], w[1024];
	int qn = unicode(env, word, q), k = 0;
	Dict d;
	Out o;
	load("SysData/menkime10.twp", 8, &d);
	o.n = 0;
	for (int i = 0; i < d.n && k < max; i++) {
		int wn = dec(d.l[i].word, d.l[i].wlen, w);
		char *c = memchr(d.l[i].code, ' ', d.l[i].clen);
		if (c && qn < wn && w[qn] == ' ' && !memcmp(w, q, qn * 2)) {
			rec(&o, c + 1, d.l[i].code + d.l[i].clen - c - 1, w + qn + 1, wn - qn - 1, 8);
			k++;
		}
	}
	unload(&d);
	return (*env)->NewString(env, o.s, o.n);
}

F(jstring, IOSImport)(JNIEnv *env, jobject me, jstring in) {
	u16 w[1024];
	int n = unicode(env, in, w);
	return (*env)->NewString(env, w, n);
}

F(void, InputStreamAddWrd)(JNIEnv *env, jobject me, jstring code, jstring word, jint type) {
	u16 w[1024];
	int wn = unicode(env, word, w);
	const char *s = (*env)->GetStringUTFChars(env, code, 0);
	if (*s && wn) store(s, w, wn);
	(*env)->ReleaseStringUTFChars(env, code, s);
}

/* called with a code: keeps its stored word, else takes it from oov.dat.backup (ManageOOVActivity
 * re-saves the codes it keeps), else its letter-by-letter spelling */
F(void, saveOOV)(JNIEnv *env, jobject me, jstring code) {
	const char *s = (*env)->GetStringUTFChars(env, code, 0);
	u16 w[1024];
	Dict d, b;
	load("UsrData/oov.dat", 0, &d);
	if (*s && find(&d, s) < 0) {
		load("UsrData/oov.dat.backup", 0, &b);
		int i = find(&b, s);
		store(s, w, i < 0 ? spell(s, w) : dec(b.l[i].word, b.l[i].wlen, w));
		unload(&b);
	}
	unload(&d);
	(*env)->ReleaseStringUTFChars(env, code, s);
}

/* the list OovItem.readList reads: UTF-8 lines "code<TAB>word", the word in Seldelin code */
F(void, GetOOVList)(JNIEnv *env, jobject me, jstring path) {
	const char *s = (*env)->GetStringUTFChars(env, path, 0);
	u16 w[1024];
	Dict d;
	load("UsrData/oov.dat", 0, &d);
	FILE *f = fopen(s, "wb");
	if (f) {
		for (int i = 0; i < d.n; i++) {
			int wn = dec(d.l[i].word, d.l[i].wlen, w);
			for (int j = 0; j < wn; j++) w[j] = toSel(w[j]);
			fwrite(d.l[i].code, 1, d.l[i].clen, f);
			fputc('\t', f);
			enc(f, w, wn);
			fputc('\n', f);
		}
		fclose(f);
	}
	unload(&d);
	(*env)->ReleaseStringUTFChars(env, path, s);
}
