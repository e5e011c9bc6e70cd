/*
 * Stand-in for the native swipe word engine libdrarevanSwiper.so (not obtainable): the JNI methods
 * of com.welrolix.keyboards.views.AnyKeyboardBaseView over R.raw.en_main, a UTF-8 word list, one
 * word a line, most common first.
 *
 * The view feeds the keys a swipe passed, in order: addWordSwiperNative(key, 1, 0) starts a corner
 * key, (key, 1, 1) adds a neighbour to it, (key, 0, 0) is a key passed on a straight run, and
 * addWordDifferentBeginingSwiperNative(key, 1) offers another first letter. A word matches when its
 * first letter is on the first key, its last letter on the last key, and its letters in order are a
 * subsequence of the keys passed (a repeated letter may stay on one key). Words that hit more
 * corners (the key itself before a neighbour) rank first, then the more common.
 * getCurWordListSwiperNative: type 0 = words starting on the first key, type 1 = words starting on
 * another first letter, type 2 = the word the corner keys spell; "" past the end.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAXPOS 256
#define MAXKEYS 16
#define MAXBEGIN 64
#define MAXWORDS 8
#define MAXHANDLES 16

typedef struct {
	jchar keys[MAXKEYS];
	int nkeys, corner;
} Pos;

typedef struct {
	jchar **words;
	int *lens, count;
	Pos pos[MAXPOS];
	int npos, nbegin, dirty;
	jchar begin[MAXBEGIN];
	int found[2][MAXWORDS], nfound[2];
	jchar corners[MAXPOS];
	int ncorners;
} Swiper;

static Swiper *handles[MAXHANDLES];

static jchar low(jchar c) {
	return c >= 'A' && c <= 'Z' ? c + 32 : c;
}

static int has(const jchar *set, int n, jchar c) {
	for (int i = 0; i < n; i++)
		if (set[i] == c)
			return i + 1;
	return 0;
}

static Swiper *sw_open(const unsigned char *p, long len) {
	Swiper *s = calloc(1, sizeof(Swiper));
	long i = 0;
	while (i < len) {
		long end = i;
		while (end < len && p[end] != '\n')
			end++;
		jchar w[64];
		int n = 0;
		for (long j = i; j < end && n < 64;) {
			unsigned c = p[j];
			int extra = c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
			c &= extra == 2 ? 0x0F : extra == 1 ? 0x1F : 0x7F;
			for (j++; extra-- > 0 && j < end; j++)
				c = c << 6 | (p[j] & 0x3F);
			if (c != '\r')
				w[n++] = (jchar) c;
		}
		if (n > 0) {
			s->words = realloc(s->words, (s->count + 1) * sizeof(jchar *));
			s->lens = realloc(s->lens, (s->count + 1) * sizeof(int));
			s->words[s->count] = memcpy(malloc(n * sizeof(jchar)), w, n * sizeof(jchar));
			s->lens[s->count++] = n;
		}
		i = end + 1;
	}
	return s;
}

static void sw_reset(Swiper *s) {
	s->npos = s->nbegin = s->ncorners = 0;
	s->dirty = 1;
}

static void sw_add(Swiper *s, jchar key, int firstKey, int lastKey) {
	key = low(key);
	s->dirty = 1;
	if (firstKey && lastKey && s->npos > 0) {
		Pos *p = &s->pos[s->npos - 1];
		if (p->nkeys < MAXKEYS && !has(p->keys, p->nkeys, key))
			p->keys[p->nkeys++] = key;
	} else if (s->npos < MAXPOS) {
		Pos *p = &s->pos[s->npos++];
		p->keys[0] = key;
		p->nkeys = 1;
		p->corner = firstKey;
		if (firstKey)
			s->corners[s->ncorners++] = key;
	}
}

static void sw_add_begin(Swiper *s, jchar key) {
	key = low(key);
	s->dirty = 1;
	if (s->nbegin < MAXBEGIN && !has(s->begin, s->nbegin, key))
		s->begin[s->nbegin++] = key;
}

/* Score of the best way the word follows the path (2 per corner hit on its own key, 1 on a
 * neighbour), or -1 when it does not. */
static int sw_match(const Swiper *s, const jchar *w, int n, const jchar *first, int nfirst) {
	int best[MAXPOS], next[MAXPOS];
	if (s->npos < 1 || !has(first, nfirst, low(w[0])))
		return -1;
	for (int p = 0; p < s->npos; p++)
		best[p] = p == 0 ? 0 : -1;
	for (int i = 1; i < n; i++) {
		jchar c = low(w[i]);
		int prefix = -1;
		for (int p = 0; p < s->npos; p++) {
			const Pos *pos = &s->pos[p];
			int k = has(pos->keys, pos->nkeys, c);
			next[p] = k && prefix >= 0 ? prefix + (pos->corner ? (k == 1 ? 2 : 1) : 0) : -1;
			if (c == low(w[i - 1]) && best[p] > next[p])
				next[p] = best[p];
			if (best[p] > prefix)
				prefix = best[p];
		}
		memcpy(best, next, sizeof(int) * s->npos);
	}
	return best[s->npos - 1];
}

static void sw_search(Swiper *s) {
	int score[2][MAXWORDS];
	const Pos *start = &s->pos[0];
	s->nfound[0] = s->nfound[1] = 0;
	for (int i = 0; i < s->count; i++) {
		int type = 0, sc = sw_match(s, s->words[i], s->lens[i], start->keys, start->nkeys);
		if (sc < 0) {
			type = 1;
			sc = sw_match(s, s->words[i], s->lens[i], s->begin, s->nbegin);
		}
		if (sc < 0)
			continue;
		int j = s->nfound[type];
		if (j < MAXWORDS)
			s->nfound[type]++;
		else if (score[type][--j] >= sc)
			continue;
		for (; j > 0 && score[type][j - 1] < sc; j--) {
			score[type][j] = score[type][j - 1];
			s->found[type][j] = s->found[type][j - 1];
		}
		score[type][j] = sc;
		s->found[type][j] = i;
	}
	s->dirty = 0;
}

/* The word of the given type and rank, or NULL past the end. */
static const jchar *sw_word(Swiper *s, int type, int index, int *len) {
	if (s->npos == 0 || type < 0 || type > 2 || index < 0)
		return NULL;
	if (type == 2) {
		*len = s->ncorners;
		return index == 0 && s->ncorners > 1 ? s->corners : NULL;
	}
	if (s->dirty)
		sw_search(s);
	if (index >= s->nfound[type])
		return NULL;
	*len = s->lens[s->found[type][index]];
	return s->words[s->found[type][index]];
}

static void sw_close(Swiper *s) {
	for (int i = 0; i < s->count; i++)
		free(s->words[i]);
	free(s->words);
	free(s->lens);
	free(s);
}

static Swiper *get(jint handle) {
	return handle > 0 && handle <= MAXHANDLES ? handles[handle - 1] : NULL;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_welrolix_keyboards_views_AnyKeyboardBaseView_##name

JNI(jint, openSwiperNative)(JNIEnv *env, jobject self, jobject buffer, jint width, jint height, jint keyCount) {
	const unsigned char *p = (*env)->GetDirectBufferAddress(env, buffer);
	jlong len = (*env)->GetDirectBufferCapacity(env, buffer);
	for (int i = 0; p != NULL && i < MAXHANDLES; i++) {
		if (handles[i] == NULL) {
			handles[i] = sw_open(p, len);
			return i + 1;
		}
	}
	return 0;
}

JNI(jint, addWordSwiperNative)(JNIEnv *env, jobject self, jint handle, jchar key, jbyte firstKey, jbyte lastKey) {
	Swiper *s = get(handle);
	if (s != NULL)
		sw_add(s, key, firstKey, lastKey);
	return s != NULL;
}

JNI(jint, addWordDifferentBeginingSwiperNative)(JNIEnv *env, jobject self, jint handle, jchar key, jbyte firstKey) {
	Swiper *s = get(handle);
	if (s != NULL)
		sw_add_begin(s, key);
	return s != NULL;
}

JNI(jstring, getCurWordListSwiperNative)(JNIEnv *env, jobject self, jint handle, jbyte wordType, jbyte wordIndex) {
	Swiper *s = get(handle);
	int len = 0;
	const jchar *w = s != NULL ? sw_word(s, wordType, wordIndex, &len) : NULL;
	return (*env)->NewString(env, w != NULL ? w : (const jchar *) "", w != NULL ? len : 0);
}

JNI(void, resetSwiperNative)(JNIEnv *env, jobject self, jint handle) {
	Swiper *s = get(handle);
	if (s != NULL)
		sw_reset(s);
}

JNI(void, closeSwiperNative)(JNIEnv *env, jobject self, jint handle) {
	Swiper *s = get(handle);
	if (s != NULL) {
		sw_close(s);
		handles[handle - 1] = NULL;
	}
}
