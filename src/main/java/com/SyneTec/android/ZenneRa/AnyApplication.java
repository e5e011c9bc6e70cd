/*
 * Creates the application's shared objects once, in onCreate, and hands them out through static
 * getters: the settings backend, a device-specific helper chosen by an inflated layout, and a
 * backup requester made by that helper. Until onCreate has run, getInstance, getSettings and
 * getDeviceSpecific return null and flushBackup does nothing. The other public static fields hold
 * flags and numbers that any code can read and write directly. Dictionary paths are worked out
 * lazily from the external files directory and cached once found.
 */
package com.SyneTec.android.ZenneRa;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.welrolix.AppInitializer;
import com.welrolix.devicespecific.DeviceSpecific;
import com.welrolix.devicespecific.DeviceSpecificView;
import com.welrolix.KeyboardSettings;

import java.io.File;

public class AnyApplication extends Application {

    private static KeyboardSettings backend;
    private static com.welrolix.backup.BackupRequester backupManager;
    public static String dbName;
    private static DeviceSpecific deviceSpecific;
    private static AnyApplication instance;
    public static boolean traceInputEnabled;
    /**
     * Not set in the static block, so it starts at Java's default value, false.
     */
    public static boolean directCommitMode;
    public static boolean saveTraceEnabled;
    public static int traceColor;
    public static boolean notificationEnabled;
    /**
     * The only flag given its starting value at declaration; the static block below leaves it
     * alone.
     */
    public static boolean autoLearnEnabled = true;
    public static boolean englishCorrectionEnabled;
    public static boolean testMode;
    public static int traceWidth;
    public static boolean upgradeNeeded;
    public static boolean swipeRelease;

    private String dictionariesPath;
    private String externalDirPath;

    static {
        // Runs once when the class loads, before onCreate, so these starting values are in place
        // for the first reader; any later code may overwrite them.
        AnyApplication.dbName = "drarevan_9.db";
        AnyApplication.traceInputEnabled = false;
        AnyApplication.upgradeNeeded = false;
        AnyApplication.englishCorrectionEnabled = false;
        AnyApplication.notificationEnabled = true;
        AnyApplication.testMode = false;
        AnyApplication.traceColor = 1;
        AnyApplication.traceWidth = 1;
        AnyApplication.saveTraceEnabled = true;
        AnyApplication.swipeRelease = false;
    }

    /**
     * Both path caches start null, and the getters fill them on the first call that finds external
     * storage.
     */
    public AnyApplication() {
        super();
        this.externalDirPath = null;
        this.dictionariesPath = null;
    }

    public static AnyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(context);
        // Runs here, before onCreate, so classes held in further dex files can be loaded by the
        // time onCreate uses them.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first, and given this Application as its context.
        AnyApplication.backend = new KeyboardSettings(this);
        // the inflated layout decides which device-specific implementation is used
        AnyApplication.deviceSpecific = ((DeviceSpecificView)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.device_specific, null)).createDeviceSpecific();
        // Needs deviceSpecific from the step above, so these two assignments cannot be swapped.
        AnyApplication.backupManager = AnyApplication.deviceSpecific.createBackupRequester(this.getApplicationContext());
        // Assigned only after the objects above exist, so a non-null getInstance means onCreate
        // got this far.
        AnyApplication.instance = this;
        // Runs last, after every static field that onCreate sets has been assigned.
        AppInitializer.init(this.getApplicationContext());
    }

    public static KeyboardSettings getSettings() {
        return AnyApplication.backend;
    }

    public static DeviceSpecific getDeviceSpecific() {
        return AnyApplication.deviceSpecific;
    }

    /**
     * Caches only a non-null result: when getExternalFilesDir returns null (shared storage not
     * available), the method returns null, stores nothing and tries again on the next call.
     */
    private String getExternalDirPath() {
        if (this.externalDirPath == null) {
            final File externalFilesDir = this.getApplicationContext().getExternalFilesDir(null);
            if (externalFilesDir != null) {
                this.externalDirPath = externalFilesDir.getAbsolutePath();
                return this.externalDirPath;
            }
        }
        else {
            return this.externalDirPath;
        }
        return null;
    }

    /**
     * Example: an external dir of /ext/files gives /ext/files/dictionaries/, ending in a slash so
     * a file name can be appended directly; while the external dir is unavailable it returns null
     * and caches nothing.
     */
    public final String getDictionariesPath() {
        if (this.dictionariesPath == null) {
            if (this.getExternalDirPath() == null) {
                return null;
            }
            // The second getExternalDirPath call returns the value the first call just cached.
            this.dictionariesPath = this.getExternalDirPath() + "/dictionaries/";
            return this.dictionariesPath;
        }
        else {
            return this.dictionariesPath;
        }
    }

    public static void flushBackup() {
        // Does nothing before onCreate has made the requester, or if the device-specific helper
        // returned null.
        if (AnyApplication.backupManager != null) {
            AnyApplication.backupManager.requestBackup();
        }
    }
}
