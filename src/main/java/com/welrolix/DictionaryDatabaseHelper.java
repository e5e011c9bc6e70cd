/*
 * Installs the dictionary files on first use. prepareDatabase removes older numbered database
 * files. Only when the current database file is missing does it let SQLiteOpenHelper create that
 * file, copy the bundled assets out, unzip the copied archive over the database file and delete
 * the archive. The database has no schema of its own, since onCreate and onUpgrade do nothing, so
 * its contents come only from the archive. A failed unzip opens AlarmDialog and leaves the
 * database file deleted, so the next prepareDatabase call runs the whole install again.
 */
package com.welrolix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.SyneTec.android.ZenneRa.AnyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

final class DictionaryDatabaseHelper extends SQLiteOpenHelper {
	public final static String databaseName = AnyApplication.dbName;
	private final Context context;
	private SQLiteDatabase database;

	DictionaryDatabaseHelper(final Context context) {
		// Version 3 is passed, and because onUpgrade is empty a version change alters no data.
		super(context, databaseName, null, 3);
		this.context = context;
	}

	@Override
	public final synchronized void onCreate(SQLiteDatabase db) {
	}

	public final synchronized void prepareDatabase() throws IOException {
		// Delete old version database
		int start = AnyApplication.dbName.indexOf("_");
		int end = AnyApplication.dbName.indexOf(".");
		// The count sits between the first "_" and the first ".", e.g. "drarevan_3.db" deletes
		// drarevan_0.db to drarevan_2.db. A non-number there throws NumberFormatException.
		int dbCount = Integer.parseInt(AnyApplication.dbName.substring(start+1, end));
		for(int i =0; i < dbCount; i++){
			String str = this.getDatabaseDir()+"drarevan_"+Integer.toString(i)+".db";
			File oldFile = new File(str);
			if(oldFile.exists()) oldFile.delete();
		}
		
		
		File databaseFile = new File(this.getDatabaseDir()+DictionaryDatabaseHelper.databaseName);
		File zipFile = new File(this.getDatabaseDir()+"drarevan.zip");

		if (!databaseFile.exists()) {
			try {
				// Opening and closing a readable database makes SQLiteOpenHelper create the
				// databases directory and an empty database file before anything is written there.
				getReadableDatabase().close();
				// copyAssets must run before unzip, because it writes the drarevan.zip that unzip
				// reads.
				copyAssets();
				// On failure the empty or partial database file is deleted, so the existence check
				// above runs the install again next time.
				if (!unzip(zipFile,this.getDatabaseDir(), DictionaryDatabaseHelper.databaseName))
					databaseFile.delete();
				if (zipFile.exists())
					zipFile.delete();
				close();
			} catch (IOException e) {
				// An IOException from copying also removes the database file before it is rethrown
				// to the caller.
				databaseFile.delete();
				throw e;
			}
		}
	}

	/**
	 * Copies five assets byte for byte. drarevan.mp3 becomes drarevan.zip in the databases
	 * directory, and _data.db, _data2.db, _index.db and capital become _data, _data2,
	 * _index_binary and capital in the files directory; each existing target is overwritten.
	 */
	private synchronized void copyAssets() throws IOException {
		
		// Copy zip file from assets
		InputStream is = context.getAssets().open("drarevan.mp3");
		String outFilename = this.getDatabaseDir()+"drarevan.zip";
		OutputStream os = new FileOutputStream(outFilename);
		byte[] buffer = new byte[1024];
		int length = 0;
		
		// read returns -1 at the end of the stream, which ends the loop; each chunk is at most
		// 1024 bytes.
		while((length = is.read(buffer)) > 0){
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
		
		
		// Copy _data file from assets; the files below are written into the
		// files directory
		String path = context.getFilesDir().getPath();
		is = context.getAssets().open("_data.db");
		os = new FileOutputStream(path+"/_data");
		buffer = new byte[1024];
		length = 0;
		
		while((length = is.read(buffer)) > 0){
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
		
		
		// Copy _data2 file from assets
		is = context.getAssets().open("_data2.db");
		path = context.getFilesDir().getPath();
		os = new FileOutputStream(path+"/_data2");
		buffer = new byte[1024];
		length = 0;
		
		while((length = is.read(buffer)) > 0){
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
		
		
		// Copy _index file from assets
		is = context.getAssets().open("_index.db");
		path = context.getFilesDir().getPath();
		os = new FileOutputStream(path+"/_index_binary");
		buffer = new byte[1024];
		length = 0;
		
		while((length = is.read(buffer)) > 0){
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
		
		
		// Copy capital file from assets
		is = context.getAssets().open("capital");
		path = context.getFilesDir().getPath();
		os = new FileOutputStream(path+"/capital");
		buffer = new byte[1024];
		length = 0;
		
		while((length = is.read(buffer)) > 0){
			os.write(buffer, 0, length);
		}
		
		os.flush();
		os.close();
		is.close();
	}

	/**
	 * Returns true only when the whole archive is read without an IOException; on an IOException
	 * it starts AlarmDialog and returns false.
	 */
	private boolean unzip(File zipFile, String fileLocation, String targetFile) {

		boolean result = false;
		try {
			File directory = new File(fileLocation);

			if (!directory.exists()) {
				directory.mkdirs();
			}

			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			// Every entry is written to the same target file
			while (zis.getNextEntry() != null) {

				byte[] buffer = new byte[2048];

				FileOutputStream fos = null;
				// The target is deleted and rewritten for each entry, so with several entries only
				// the last entry's bytes remain.
				File file = new File(directory.getAbsolutePath() + File.separator + targetFile);
				file.delete();
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
				int size;
				while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, size);
				}
				bos.flush();
				bos.close();
			}
			zis.close();
			fis.close();

			result = true;

		} catch (final IOException e) {
			Intent intent = new Intent();
			intent.setClass(this.context, AlarmDialog.class);
			// NEW_TASK is needed because the activity is started from a Context that may not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public final synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	/**
	 * Nothing is changed on upgrade.
	 */
	@Override
	public final synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Builds the databases path as the parent of the files directory plus "/databases/", the same
	 * rule AlarmDialog uses, so both work on the same files.
	 */
	private String getDatabaseDir(){
		StringBuilder databaseDirBuilder = new StringBuilder();
		String tmp = context.getFilesDir().getPath();
		tmp = tmp.substring(0, tmp.lastIndexOf("/"));
		databaseDirBuilder.append(tmp);
		databaseDirBuilder.append("/databases/");
		return databaseDirBuilder.toString();
	}

}
