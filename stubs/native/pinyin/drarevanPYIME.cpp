// Stand-in for the pinyin engine library "drarevanPYIME", which cannot be had: the JNI methods of
// com.drarevan.ime.PinyinAPI that the code calls, handed on to Debian's libgooglepinyin (decoding,
// candidates, choices, predictions; sys_freq.dat is not used). Extension dictionaries and the
// contacts list are UTF-8 text files, one line "pin-yin word [word...]"; their
// words go into the engine's user dictionary on open and leave it on remove. The T9 natives are
// reached only from PinyinDecoder's T9 branches, which never run, so they are left out.
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <string>
// The engine keeps its user dictionary in a private member of its decoder object.
#define private public
#include <googlepinyin/pinyinime.h>
#include <googlepinyin/matrixsearch.h>
#undef private

using namespace ime_pinyin;

extern "C" MatrixSearch *matrix_search;

static char16 (*predict_buf)[kMaxPredictSize + 1];
static size_t predict_len;
static FILE *contacts;

static std::string bytes(JNIEnv *env, jbyteArray a) {
  jbyte *b = env->GetByteArrayElements(a, 0);
  std::string s((const char *) b);
  env->ReleaseByteArrayElements(a, b, JNI_ABORT);
  return s;
}

static size_t u16len(const char16 *s) {
  size_t n = 0;
  while (s[n]) n++;
  return n;
}

// Puts (add) or removes each word of each line of the file; returns how many it changed.
static int applyDict(const std::string &path, bool add) {
  AtomDictBase *dict = matrix_search ? matrix_search->user_dict_ : NULL;
  FILE *f = fopen(path.c_str(), "r");
  if (!dict || !f) {
    if (f) fclose(f);
    return 0;
  }
  SpellingParser parser;
  char line[1024];
  int n = 0;
  while (fgets(line, sizeof line, f)) {
    char *py = strtok(line, " \t\r\n");
    uint16 splids[kMaxLemmaSize + 1], starts[kMaxLemmaSize + 2];
    bool pre;
    uint16 len = py ? parser.splstr_to_idxs_f(py, strlen(py), splids, starts, kMaxLemmaSize + 1, pre) : 0;
    for (char *w; len && len <= kMaxLemmaSize && (w = strtok(NULL, " \t\r\n"));) {
      char16 hz[kMaxLemmaSize + 1];
      uint16 k = 0;
      for (unsigned char *p = (unsigned char *) w; *p && k <= kMaxLemmaSize; k++) {
        int b = *p >= 0xe0 ? 3 : *p >= 0xc0 ? 2 : 1;
        unsigned c = b == 1 ? *p : *p & (b == 2 ? 0x1f : 0x0f);
        for (int i = 1; i < b && p[i]; i++) c = c << 6 | (p[i] & 0x3f);
        hz[k] = c;
        p += b;
      }
      if (k != len) continue;
      if (add) {
        n += dict->put_lemma(hz, splids, len, 1) != 0;
      } else {
        LemmaIdType id = dict->get_lemma_id(hz, splids, len);
        n += id && dict->remove_lemma(id);
      }
    }
  }
  fclose(f);
  return n;
}

extern "C" {

JNIEXPORT jboolean JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImOpenDecoder(JNIEnv *env, jclass, jbyteArray sysDict, jbyteArray usrDict, jbyteArray) {
  return im_open_decoder(bytes(env, sysDict).c_str(), bytes(env, usrDict).c_str());
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeOpenExtDict(JNIEnv *env, jclass, jbyteArray path) {
  return applyDict(bytes(env, path), true);
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeRemoveExtDict(JNIEnv *env, jclass, jbyteArray path) {
  return applyDict(bytes(env, path), false);
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImSearch(JNIEnv *env, jclass, jbyteArray buf, jint len) {
  return im_search(bytes(env, buf).c_str(), len);
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImDelSearch(JNIEnv *, jclass, jint pos, jboolean inSplid, jboolean clearFixed) {
  return im_delsearch(pos, inSplid, clearFixed);
}

JNIEXPORT void JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImResetSearch(JNIEnv *, jclass) {
  im_reset_search();
  if (matrix_search) matrix_search->pys_[0] = 0;
}

JNIEXPORT jstring JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetPyStr(JNIEnv *env, jclass, jboolean decoded) {
  size_t len;
  const char *py = im_get_sps_str(&len);
  return py ? env->NewStringUTF(std::string(py, decoded ? len : strlen(py)).c_str()) : NULL;
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetPyStrLen(JNIEnv *, jclass, jboolean decoded) {
  size_t len = 0;
  const char *py = im_get_sps_str(&len);
  return py && !decoded ? strlen(py) : len;
}

// [0] is the number of syllables L, [1..L+1] their start positions in the pinyin string.
JNIEXPORT jintArray JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetSplStart(JNIEnv *env, jclass) {
  const uint16 *start;
  size_t len = im_get_spl_start_pos(start);
  jintArray a = env->NewIntArray(len + 2);
  jint *body = env->GetIntArrayElements(a, 0);
  body[0] = len;
  for (size_t i = 0; len && i <= len; i++) body[i + 1] = start[i];
  env->ReleaseIntArrayElements(a, body, 0);
  return a;
}

JNIEXPORT jstring JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetChoice(JNIEnv *env, jclass, jint id) {
  char16 buf[256];
  return env->NewString(buf, im_get_candidate(id, buf, 255) ? u16len(buf) : 0);
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImChoose(JNIEnv *, jclass, jint id) {
  return im_choose(id);
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetFixedLen(JNIEnv *, jclass) {
  return im_get_fixed_len();
}

JNIEXPORT jboolean JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImFlushCache(JNIEnv *, jclass) {
  im_flush_cache();
  return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetPredictsNum(JNIEnv *env, jclass, jstring history) {
  jsize len = env->GetStringLength(history), from = len > (jsize) kMaxPredictSize ? len - kMaxPredictSize : 0;
  char16 his[kMaxPredictSize + 1] = {0};
  env->GetStringRegion(history, from, len - from, his);
  predict_len = matrix_search ? im_get_predicts(his, predict_buf) : 0;
  return predict_len;
}

JNIEXPORT jstring JNICALL Java_com_drarevan_ime_PinyinAPI_nativeImGetPredictItem(JNIEnv *env, jclass, jint id) {
  bool ok = id >= 0 && (size_t) id < predict_len;
  return env->NewString(ok ? predict_buf[id] : NULL, ok ? u16len(predict_buf[id]) : 0);
}

JNIEXPORT jboolean JNICALL Java_com_drarevan_ime_PinyinAPI_nativeOpenContactslist(JNIEnv *env, jclass, jbyteArray path) {
  contacts = fopen(bytes(env, path).c_str(), "w");
  return contacts != NULL;
}

JNIEXPORT jint JNICALL Java_com_drarevan_ime_PinyinAPI_nativeAppendContactslist(JNIEnv *env, jclass, jbyteArray name, jstring pinyin) {
  const char *py = env->GetStringUTFChars(pinyin, 0);
  std::string line(py);
  env->ReleaseStringUTFChars(pinyin, py);
  for (size_t i = 0; i < line.size(); i++) if (line[i] == ' ') line[i] = '-';
  line += " " + bytes(env, name) + "\n";
  return contacts && fputs(line.c_str(), contacts) >= 0;
}

JNIEXPORT void JNICALL Java_com_drarevan_ime_PinyinAPI_nativeCloseContactslist(JNIEnv *, jclass) {
  if (contacts) fclose(contacts);
  contacts = NULL;
}

}
