/*
 * Checks a server XML file for a newer version code, then downloads the package into the app's
 * files directory and offers to install it. onCreate starts getInfoTask. That task shows a waiting
 * dialog, reads the local versionCode and the server's versioncode and url tags in the background,
 * and maps the outcome to one of four result codes. Most outcomes show a message that closes the
 * activity after 2 seconds; a newer version instead opens a yes/no dialog whose yes runs dTask.
 * dTask streams the file under a progress dialog and checks it. It then shows an install dialog,
 * or posts a notification and finishes when the lock flag says the activity is paused.
 */
package com.ZenneRa.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.Gravity;
import android.widget.TextView;

import com.ZenneRa.api.R;
import com.welrolix.ui.settings.PackageUpdater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnlineUpdate extends Activity{
	private static final boolean DEBUG = false;
	
	private static final String XmlFileAddress = "http://192.168.1.210/version.xml"; //hardcoded address
	/**
	 * Read from the PackageManager on the background thread, then compared with serverVersionCode
	 * in checkVersion.
	 */
	private int localVersionCode;
	private int serverVersionCode;
	/**
	 * Filled from the url tag of the XML and later passed as the only parameter to dTask.
	 */
	private String downloadUrl;
	
	/**
	 * Holds the one alert shown at a time; each show method dismisses the previous dialog before
	 * replacing it.
	 */
	private AlertDialog myDialog;
	private ProgressDialog progress;
	
	/**
	 * Result codes returned by getInfoTask.doInBackground and switched on in its onPostExecute.
	 */
	protected static final int GET_UNDATAINFO_ERROR = 0;
	protected static final int UPDATA_CLIENT = 1;
	protected static final int IS_LATEST = 2;
	protected static final int EXTERNAL_STORAGE_UNMOUNTED = 3;
	
	// First char is '1' while the activity is in front, '0' while paused
	private StringBuilder lock = new StringBuilder();
	
	/**
	 * Both task objects are created once with the activity, and an AsyncTask instance can run only
	 * once.
	 */
	private getInfoTask getInfoTask = new getInfoTask();
	private downloadTask dTask = new downloadTask();
	
	private Handler mHandler = new Handler();
	
	// Close the dialog and finish the activity
	private Runnable delayClose = new Runnable(){
		@Override
		public void run() {
			dismissDialogAndExit();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Gives the builder its first character, so that the setCharAt(0, ...) calls in onResume
		// and onPause do not throw StringIndexOutOfBoundsException.
		lock.append('1');
		getInfoTask.execute(XmlFileAddress);
	}
	
	private void dismissDialogAndExit(){
		if(myDialog!=null)
			myDialog.dismiss();
		finish();
	}
	
	@Override
	protected void onResume(){
		lock.setCharAt(0, '1');
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		lock.setCharAt(0, '0');
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		// Stops the version check so that its onPostExecute does not build dialogs on a destroyed
		// activity.
		getInfoTask.cancel(true);
		if(myDialog!=null)
			myDialog.dismiss();
		if(progress!=null)
			progress.dismiss();
		super.onDestroy();
	}
	
	// Get Update info from xml file
	private boolean GetInfoFromServer(String xml_url) throws XmlPullParserException{
		// Returns false when no network is active or an IOException occurs. On success, the fields
		// serverVersionCode and downloadUrl carry the parsed values.
		boolean success = true;
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if(netinfo == null||!netinfo.isAvailable()){
			success = false;
			return success;
		}
		try{
			// Connect to server
			URL url = new URL(xml_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited to 5 seconds; reads have no timeout set here.
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			
			// Parse the xml file
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			// Walks every event in the document, so a later versioncode or url tag overwrites an
			// earlier one.
			while(type!=XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_TAG:
					if("versioncode".equals(parser.getName())){
						// nextText reads the element's text. A non-numeric value throws
						// NumberFormatException, which is not caught here.
						serverVersionCode = Integer.parseInt(parser.nextText());
					}else if("url".equals(parser.getName())){
						downloadUrl = parser.nextText();
					}
					break;
				}
				type = parser.next();
			}
			is.close();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}
	
	// Check version with local version
	private int checkVersion(){
		// A positive result means the server is newer; for example, server 5 minus local 3 gives
		// 2, which leads to UPDATA_CLIENT, while an equal code gives 0 and IS_LATEST.
		return serverVersionCode - localVersionCode;
	}
	
	// Send the link to a browser to download
	private void downloadByBrowser(){
		Uri uri = Uri.parse(downloadUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			startActivity(it);
			dismissDialogAndExit();
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			showTextDialog(R.string.cant_analysis);
			mHandler.postDelayed(delayClose, 2000);
		}
	}
	
	// General view to do message showing
	private void showTextDialog(int message_id){
		// Dismiss the dialog before create new one
		if(myDialog!=null)
			myDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv = new TextView(this);
		tv.setText(message_id);
		tv.setGravity(Gravity.CENTER);
		builder.setView(tv);
		
		// Backing out of the message cancels the version check and closes the activity.
		builder.setOnCancelListener(new OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				getInfoTask.cancel(true);// Cancel asynctask
				dismissDialogAndExit();
			}
		});
		myDialog = builder.create();
		myDialog.show();
	}
	
	// Show dialog for updating
	private void showUpdataDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_dialog_title));
		builder.setMessage(R.string.update_tooltips);
		
		builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				getInfoTask.cancel(true);// Cancel asynctask
				dismissDialogAndExit();
			}
		});
		
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Create downloadTask
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						dTask.execute(downloadUrl);
					}
				});
			}
		});
		builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialogAndExit();
			}
		});
		if(myDialog!=null)
			myDialog.dismiss();
		myDialog = builder.create();
		myDialog.show();
	}
	
	// Show dialog for install the download file
	private void showDownloadFinishedDialog(final File result){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.update_dialog_title));
		builder.setMessage(R.string.download_finished);
		
		builder.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissDialogAndExit();
			}
		});
		
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Install the package
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// Uses the MIME type for Android packages, so the system offers a package
						// installer for the downloaded file.
						intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					}
				});
			}
		});
		builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialogAndExit();
			}
		});
		if(myDialog!=null)
			myDialog.dismiss();
		myDialog = builder.create();
		myDialog.show();
	}
	
	/**
	 * Every call uses notification id 0, so a new notice replaces the previous one. A null intent
	 * yields a notification with no tap action.
	 */
	private void sendNotifaction(Intent intent, int title_id, int content_id){
		
		NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNotification = new Notification(R.drawable.ic_launcher, 
				this.getResources().getText(title_id), System.currentTimeMillis());
		myNotification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent pIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		myNotification.setLatestEventInfo(this, getResources()
				.getText(title_id), getResources().getText(content_id), pIntent);
		nm.notify(0, myNotification);
	}
	
	private void buildProgressDialog(){
		progress = new ProgressDialog(this);
		progress.setMessage(this.getResources().getText(R.string.downloading_message));
		// Cancelling the progress dialog cancels dTask; the download loop then sees isCancelled
		// and stops.
		progress.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dTask.cancel(true);
			}
		});
	}
	
	class downloadTask extends AsyncTask<String, Integer, File>{
		@Override
		protected void onPreExecute(){
			// Runs on the main thread before doInBackground, so progress is non-null in every
			// later callback.
			buildProgressDialog();
			progress.show();
		}
		@Override
		protected File doInBackground(String... params){
			FileOutputStream fos = null;
			InputStream is_temp = null;
			try {
				// Get download file
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				// Returns -1 when the server sends no length; the size check below skips that
				// case.
				int file_size = conn.getContentLength();
				is_temp = conn.getInputStream();// InputStream from remote server
				File file = new File(getFilesDir(), "SyneTec.apk");
				fos = new FileOutputStream(file);
				file.setReadable(true, false);// for the package installer
				// Save the file to this app's own storage
				BufferedInputStream bis = new BufferedInputStream(is_temp);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Copies in 1024-byte chunks and sums the bytes written into total for the size
				// check.
				while((len=bis.read(buffer))!=-1){
					// Return null when cancel
					if(isCancelled()){
						// Close streams and clear the file
						if(fos!=null)
							fos.close();
						if(bis!=null)
							bis.close();
						if(is_temp!=null)
							is_temp.close();
						file.delete();
						// After cancel(true), AsyncTask calls onCancelled instead of
						// onPostExecute, so this null return reaches no failure dialog.
						return null;
					}
					total += len;
					fos.write(buffer, 0, len);
				}
				if(fos!=null)
					fos.close();
				if(bis!=null)
					bis.close();
				if(is_temp!=null)
					is_temp.close();
				
				// Verify the size of file (when the server gives it) and that it is this app, signed alike
				if((file_size!=-1 && total!=file_size) || !PackageUpdater.isSameApp(OnlineUpdate.this, file)){
					file.delete();
					file = null;
				}
				return file;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... diff){
			// Discard progress updates when cancel
			if(!isCancelled())
				progress.incrementProgressBy(diff[0]);
		}
		@Override
		protected void onPostExecute(final File result){
			progress.dismiss();
			if(result==null){
				// Show update failed message
				if(lock.charAt(0)=='1'){
					showTextDialog(R.string.update_failed);
					mHandler.postDelayed(delayClose, 2000);
				}else{
					sendNotifaction(null, R.string.update_failed_title, R.string.update_failed);
					finish();
				}
			}else{
				// Show this by dialog if this activity is in front
				if(lock.charAt(0)=='1'){
					showDownloadFinishedDialog(result);
				}else{
					// Show this by notification if this activity is paused
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
					sendNotifaction(intent, R.string.download_finished_notification, R.string.online_update_notification_content);
					finish();
				}
			}
		}
		@Override
		protected void onCancelled(){
			progress.dismiss();
			finish();
		}
	}
	class getInfoTask extends AsyncTask<String, Integer, Integer>{
		@Override
		protected void onPreExecute(){
			showTextDialog(R.string.updating);
		}
		@Override
		protected Integer doInBackground(String... params){
			Integer resultCode;
			String state = Environment.getExternalStorageState();
			// Only the exact unmounted state stops the check; other storage states continue to the
			// network step.
			if(Environment.MEDIA_UNMOUNTED.equals(state)){
				resultCode = EXTERNAL_STORAGE_UNMOUNTED;
			}else{
				try {
					// Get local version code
					localVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// Get remote version code from xml file
					if(GetInfoFromServer(params[0])){
						// A failed fetch leaves the version codes untouched and gives
						// GET_UNDATAINFO_ERROR, never a comparison.
						if(checkVersion()>0)
							resultCode =  UPDATA_CLIENT;
						else
							resultCode = IS_LATEST;
					}else{
						resultCode = GET_UNDATAINFO_ERROR;
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					resultCode = GET_UNDATAINFO_ERROR;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					resultCode = GET_UNDATAINFO_ERROR;
				}
			}
			return resultCode;
		}
		@Override
		protected void onPostExecute(Integer result){
			switch(result){
			case GET_UNDATAINFO_ERROR:
				// The failure, latest and unmounted cases each show a message and close the
				// activity after 2 seconds through delayClose.
				showTextDialog(R.string.update_failed);
				mHandler.postDelayed(delayClose, 2000);
				break;
			case IS_LATEST:
				showTextDialog(R.string.is_latest);
				mHandler.postDelayed(delayClose, 2000);
				break;
			case UPDATA_CLIENT:
				// Removes the waiting dialog that onPreExecute created before showing the update
				// prompt.
				myDialog.dismiss();
				showUpdataDialog();
				break;
			case EXTERNAL_STORAGE_UNMOUNTED:
				showTextDialog(R.string.unmounted);
				mHandler.postDelayed(delayClose, 2000);
				break;
			}
		}
	}
}
