/*
 * Copies a prebuilt SQLite prediction database from the app's assets to a fixed absolute path,
 * then opens it there. onCreate and createDataBase each check whether the file exists at that
 * path. If it is missing, they open the helper's writable database and then overwrite the file
 * with the asset bytes through copyDataBase. openDataBase later opens the same path and keeps the
 * handle in mDataBase, so the copy has to run before it.
 */
package com.drarevan.ime;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnglishPredictionDBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase mDataBase;
    /**
     * Set once in the constructor; copyDataBase reads the assets through this field.
     */
    Context context;
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "english_prediction.db";

    /**
     * Built from the device data directory plus a fixed package path; every existence check, copy
     * and open in this class appends DATABASE_NAME to it.
     */
    public static final String DATABASE_PATH = Environment.getDataDirectory().toString() + "/data/com.SyneTec.android.ZenneRa/databases/";

    // The prepared database is shipped in the assets under this name
    public static final String DATABASE_NAME_FAKE = "english_prediction.mp3";

    public EnglishPredictionDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        boolean dbExist = dbFile.exists();
        if (!dbExist) {
            try {
                getWritableDatabase();
                copyDataBase(context, DATABASE_NAME);
            }catch (IOException e){
                e.printStackTrace();
                // A failed copy is rethrown as an unchecked Error, so no caller sees an
                // IOException from here.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Reads the asset in 1024-byte chunks until read returns 0 or -1. FileOutputStream truncates
     * any file already at the path. The ctx argument is not used, because the asset is opened
     * through the context field.
     */
    private synchronized void copyDataBase(Context ctx, String dataBase) throws IOException {
        InputStream myInput = context.getAssets().open(DATABASE_NAME_FAKE);
        String outFileName = DATABASE_PATH + dataBase;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Runs the same existence check and copy as onCreate, but can be called directly; synchronized
     * keeps two calls on one helper from copying at once.
     */
    public synchronized void createDataBase(Context context) throws IOException {
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        boolean dbExist = dbFile.exists();
        if (!dbExist) {
            try {
                getWritableDatabase();
                copyDataBase(context, DATABASE_NAME);
            }catch (IOException e){
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Opens the file at the absolute path, or creates an empty database there if the copy has not
     * run.
     */
    public synchronized void openDataBase(Context context) throws SQLException{
        String ourPath = DATABASE_PATH + DATABASE_NAME;
        mDataBase = context.openOrCreateDatabase(ourPath, Context.MODE_PRIVATE, null);
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        Log.d("bobo","open database, mDataBase == " + mDataBase);
        if(file.exists()){
            Log.d("bobo","file exists");
        }
    }

    /**
     * Left empty, so raising DATABASE_VERSION never recopies the asset; a copy happens only when
     * the file is missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
