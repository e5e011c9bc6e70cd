/*
 * Java front end for a native pinyin and T9 decoder library, which the static block loads. The
 * constructor resolves the user dictionary, frequency and contacts files in the app's private
 * directory, plus an optional main dictionary. openDecoder then passes these paths to the native
 * side as zero-terminated byte arrays. The result is stored in the static decoderReady flag, which
 * guards only some of the static wrappers; the others call native code directly. Extended
 * dictionaries are opened from a path or from a copied asset. The contacts file is taken out of
 * the extended set while the contacts list is open.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.AssetManager;

import com.SyneTec.android.ZenneRa.AnyApplication;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PinyinAPI {
    private boolean initialized = false;
    /**
     * The flag is static, so every instance shares it. It changes only when openDecoder reaches
     * the native open call.
     */
    private static boolean decoderReady = false;
    private String userDictPath;
    private String sysFreqPath;
    private String dictPath;
    private String contactsDictPath;

    static {
        // A load failure is swallowed; each native method then throws UnsatisfiedLinkError when it
        // is called.
        try {
            System.loadLibrary("drarevanPYIME");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public PinyinAPI(Context context, String dictName) {
        // getFileStreamPath only resolves a name inside the private files directory; the file need
        // not exist.
        this.userDictPath = context.getFileStreamPath("usr_dict.dat").getPath();
        this.sysFreqPath = context.getFileStreamPath("sys_freq.dat").getPath();
        this.contactsDictPath = context.getFileStreamPath("mContracts_dict.dat").getPath();
        if (dictName != null) {
            String dictDirPath = AnyApplication.getInstance().getDictionariesPath();
            if (dictDirPath!=null)
                this.dictPath = dictDirPath.concat(dictName).concat("/").concat(dictName).concat(".dict");
        }
        try {
            // Opening an output file creates the private files directory if it is absent, so that
            // directory exists before the decoder opens.
            FileOutputStream f = context.openFileOutput("dummy", Context.MODE_PRIVATE);
            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        openDecoder();
    }

    // Native code expects zero-terminated byte paths.
    private boolean copyDictPathTo(byte[] path) {
        // path must hold at least length + 1 bytes. Each char is narrowed to its low byte, and the
        // zero at index length ends the string.
        for (int i = 0; i < this.dictPath.length(); i++) {
            path[i] = (byte) this.dictPath.charAt(i);
        }
        path[this.dictPath.length()] = 0;
        return true;
    }

    private void openDecoder() {
        // The dictionary buffer caps its path at 499 bytes, leaving one byte for the zero. A longer
        // path throws ArrayIndexOutOfBoundsException.
        byte[] userDictBuffer = new byte[this.userDictPath.length() + 1];
        // The user dictionary and frequency buffers are sized exactly to their paths plus the
        // terminating zero.
        byte[] sysFreqBuffer = new byte[this.sysFreqPath.length() + 1];
        byte[] dictPathBuffer = new byte[500];
        int i = 0;
        while (i < this.userDictPath.length()) {
            userDictBuffer[i] = (byte) this.userDictPath.charAt(i);
            i++;
        }
        userDictBuffer[this.userDictPath.length()] = 0;
        for (i = 0; i < this.sysFreqPath.length(); i++) {
            sysFreqBuffer[i] = (byte) this.sysFreqPath.charAt(i);
        }
        sysFreqBuffer[this.sysFreqPath.length()] = 0;
        // The decoder is opened only when the main dictionary file exists; otherwise decoderReady
        // keeps its previous value.
        if (this.dictPath != null && new File(this.dictPath).exists()) {
            copyDictPathTo(dictPathBuffer);
            decoderReady = nativeImOpenDecoder(dictPathBuffer, userDictBuffer, sysFreqBuffer);
        }
    }

    private static boolean copyStream(AssetManager.AssetInputStream ris, FileOutputStream out) {
        // Copies in 5120-byte chunks. Both streams are closed at the end of input, and on a
        // failure, which returns false.
        byte[] buff = new byte[5120];
        while (true) {
            try {
                int c = ris.read(buff);
                // Only c bytes are written, because the last read may fill the buffer only partly.
                if (c != -1) {
                    out.write(buff, 0, c);
                } else {
                    ris.close();
                    out.flush();
                    out.close();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    out.close();
                    ris.close();
                } catch (IOException e2) {
                }
                return false;
            }
        }
    }

    /**
     * The path is narrowed to zero-terminated bytes, and the native result is returned unchanged.
     */
    public static int openExtDict(String path) {
        byte[] newPath = new byte[path.length() + 1];
        for (int i = 0; i < path.length(); i++) {
            newPath[i] = (byte) path.charAt(i);
        }
        newPath[path.length()] = 0;
        return nativeOpenExtDict(newPath);
    }

    public static int removeLastT9() {
        return nativeRemoveLastT9();
    }

    public static int imSearch(byte[] pybuf, int pyLen) {
        return nativeImSearch(pybuf, pyLen);
    }

    public static int searchT9(byte[] pybuf, int pyLen) {
        return nativeSearchT9(pybuf, pyLen);
    }

    /**
     * A null from native code is passed through; any other text is lowercased, e.g. "ZhongGuo"
     * becomes "zhongguo".
     */
    public static String getComposingText() {
        String s = nativeGetComposingT9();
        if (s == null) {
            return null;
        }
        return s.toLowerCase();
    }

    public static int chooseCandidateT9(int i) {
        return nativeChooseCandT9(i);
    }

    public static int openAssetDict(String dictName, Context ctx) {
        // The asset "<name>.mp3" is copied once into the files directory under <name>. Later calls
        // reuse the existing copy. The asset is opened before the file is created, and a failed
        // copy is deleted, so no empty or partial copy is taken for the dictionary later.
        String mp3Name = dictName + ".mp3";
        String fpath = ctx.getFileStreamPath(dictName).getPath();
        if (!ctx.getFileStreamPath(dictName).exists()) {
            File file = new File(fpath);
            try {
                // If opening the asset throws, the exception is caught before any file is created.
                if (!copyStream((AssetManager.AssetInputStream) ctx.getResources().getAssets().open(mp3Name), new FileOutputStream(file)))
                    file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This runs whether or not the copy succeeded, and the native result is returned.
        return openExtDict(fpath);
    }

    /**
     * Uses the same name-to-path mapping as openAssetDict, so the same dictName unregisters what
     * that method opened.
     */
    public static void removeExtDict(String dictName, Context ctx) {
        String path = ctx.getFileStreamPath(dictName).getPath();
        byte[] newPath = new byte[path.length() + 1];
        for (int i = 0; i < path.length(); i++) {
            newPath[i] = (byte) path.charAt(i);
        }
        newPath[path.length()] = 0;
        nativeRemoveExtDict(newPath);
    }

    /**
     * This and the other wrappers that check decoderReady return 0 or null without calling native
     * code while no decoder is open.
     */
    public static int imDelSearch(int pos, boolean posInSplid) {
        return !decoderReady ? 0 : nativeImDelSearch(pos, false, posInSplid);
    }

    public static void imResetSearch() {
        if (decoderReady) {
            nativeImResetSearch();
        }
    }

    public static String getPyStr() {
        return !decoderReady ? null : nativeImGetPyStr(false);
    }

    public static int getPyStrLen() {
        return !decoderReady ? 0 : nativeImGetPyStrLen(true);
    }

    /**
     * Not guarded by decoderReady, like the predict and T9 wrappers, so these call native code
     * even without an open decoder.
     */
    public static int[] getSplStart() {
        return nativeImGetSplStart();
    }

    public static String getChoice(int candId) {
        return !decoderReady ? null : nativeImGetChoice(candId);
    }

    public static String getChoiceT9(int candId) {
        return !decoderReady ? null : nativeGetChoicet9(candId);
    }

    public static int imChoose(int i) {
        return !decoderReady ? 0 : nativeImChoose(i);
    }

    public static int getFixedLen() {
        return !decoderReady ? 0 : nativeImGetFixedLen();
    }

    public static void imFlushCache() {
        if (decoderReady) {
            nativeImFlushCache();
        }
    }

    public static int getPredictsNum(String fixedStr) {
        return nativeImGetPredictsNum(fixedStr);
    }

    public static String getPredictItem(int predictNo) {
        return nativeImGetPredictItem(predictNo);
    }

    public static int chooseSpellingT9(int index) {
        return nativeChooseSpellingT9(index);
    }

    /**
     * First removes the contacts file from the extended dictionaries, then opens the native
     * contacts list on that file. Call appendContacts while the list is open, and closeContacts
     * afterwards to register the file as an extended dictionary again.
     */
    public final boolean openContacts(Context ctx) {
        String path = ctx.getFileStreamPath("mContracts_dict.dat").getPath();
        byte[] oldPath = new byte[path.length() + 1];
        for (int i = 0; i < path.length(); i++) {
            oldPath[i] = (byte) path.charAt(i);
        }
        oldPath[path.length()] = 0;
        nativeRemoveExtDict(oldPath);
        byte[] newPath = new byte[this.contactsDictPath.length() + 1];
        for (int i = 0; i < this.contactsDictPath.length(); i++) {
            newPath[i] = (byte) this.contactsDictPath.charAt(i);
        }
        newPath[this.contactsDictPath.length()] = 0;
        return nativeOpenContactslist(newPath);
    }

    public final void closeContacts() {
        nativeCloseContactslist();
        openExtDict(this.contactsDictPath);
    }

    public static void appendContacts(String contactsname, String pinyin) {
        // The name goes as zero-terminated UTF-8.
        byte[] name = contactsname.getBytes(StandardCharsets.UTF_8);
        // copyOf pads one zero byte at the end, e.g. a 6-byte UTF-8 name becomes a 7-byte array
        // ending in 0.
        byte[] newPath = Arrays.copyOf(name, name.length + 1);
        nativeAppendContactslist(newPath, pinyin);
    }

    public final String getContactsPath() {
        return this.contactsDictPath;
    }

    static native int nativeAppendContactslist(byte[] bArr, String str);

    static native int nativeChooseCandT9(int i);

    static native int nativeChooseSpellingT9(int i);

    static native void nativeCloseContactslist();

    static native String nativeGetChoicet9(int i);

    static native String nativeGetComposingT9();

    static native int nativeGetFixedLenT9();

    static native String nativeGetNumStrT9();

    static native String nativeGetSpellingStrT9(int i);

    static native String nativeGetSplidsT9();

    static native int nativeImAddLetter(byte b);

    static native boolean nativeImCancelInput();

    static native int nativeImCancelLastChoice();

    static native int nativeImChoose(int i);

    static native boolean nativeImCloseDecoder();

    static native int nativeImDelSearch(int i, boolean z, boolean z2);

    static native boolean nativeImFlushCache();

    static native String nativeImGetChoice(int i);

    static native int nativeImGetFixedLen();

    static native String nativeImGetPredictItem(int i);

    static native int nativeImGetPredictsNum(String str);

    static native String nativeImGetPyStr(boolean z);

    static native int nativeImGetPyStrLen(boolean z);

    static native int[] nativeImGetSplStart();

    static native boolean nativeImOpenDecoder(byte[] bArr, byte[] bArr2, byte[] bArr3);

    static native boolean nativeImOpenDecoderFd(FileDescriptor fileDescriptor, long j, long j2, byte[] bArr, byte[] bArr2);

    static native void nativeImResetSearch();

    static native int nativeImSearch(byte[] bArr, int i);

    static native void nativeImSetMaxLens(int i, int i2);

    static native boolean nativeOpenContactslist(byte[] bArr);

    static native int nativeOpenExtDict(byte[] bArr);

    static native int nativeRemoveExtDict(byte[] bArr);

    static native int nativeRemoveLastT9();

    static native int nativeSearchT9(byte[] bArr, int i);

    static native boolean nativeSyncBegin(byte[] bArr);

    static native boolean nativeSyncClearLastGot();

    static native boolean nativeSyncFinish();

    static native int nativeSyncGetCapacity();

    static native int nativeSyncGetLastCount();

    static native String nativeSyncGetLemmas();

    static native int nativeSyncGetTotalCount();

    static native int nativeSyncPutLemmas(String str);

    static native String nativeSyncUserDict(byte[] bArr, String str);

    static native void updatePsbForPredictItem(int i);
}
