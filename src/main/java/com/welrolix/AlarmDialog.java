/*
 * Shows a two-button screen built from the phonetic_load_database layout. Whichever button is
 * pressed, it deletes the dictionary database, the drarevan.zip file and the drarevan.mp3 file
 * from the app's databases directory, then closes. onCreate builds the three paths once, and
 * onClick reads them.
 */
package com.welrolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;

import java.io.File;

public class AlarmDialog extends Activity implements View.OnClickListener{

	private String databaseFile;
	private String mp3File;
	private String zipFile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The paths are fixed at creation, and getDatabaseDir already ends in "/", so the file
		// names are appended directly.
		databaseFile = this.getDatabaseDir()+AnyApplication.dbName;
		mp3File = this.getDatabaseDir()+"drarevan.mp3";
		zipFile = this.getDatabaseDir()+"drarevan.zip";
		setContentView(R.layout.phonetic_load_database);

		findViewById(R.id.install_button).setOnClickListener(this);
		findViewById(R.id.no_button).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Both cases run the same deletions; any other view id skips them, but finish() still
		// runs.
		switch (v.getId()) {
		case R.id.install_button:
			// Delete the database, zip and mp3 files
			File db = new File(databaseFile); 
			if(db.exists()) db.delete();
			File zip = new File(zipFile); 
			if(zip.exists()) zip.delete();
			File mp3 = new File(mp3File); 
			if(mp3.exists()) mp3.delete();
			
			
			break;
		case R.id.no_button:
			// Delete the database, zip and mp3 files
			db = new File(databaseFile); 
			if(db.exists()) db.delete();
			zip = new File(zipFile); 
			if(zip.exists()) zip.delete();
			mp3 = new File(mp3File); 
			if(mp3.exists()) mp3.delete();
			
			break;
		}
		finish();
	}
	
	private String getDatabaseDir(){
		StringBuilder databaseDirBuilder = new StringBuilder();
		String tmp = this.getApplicationContext().getFilesDir().getPath();
		// Example: a files directory of /data/data/x/files trims to /data/data/x and yields
		// /data/data/x/databases/.
		tmp = tmp.substring(0, tmp.lastIndexOf("/"));
		databaseDirBuilder.append(tmp);
		databaseDirBuilder.append("/databases/");
		return databaseDirBuilder.toString();
	}
}
