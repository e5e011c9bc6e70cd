/*
 * Robolectric tests of two update flows, the OnlineUpdate screen and the update_apk entry of
 * OnlineUpdateSetting, run against a local UpdateServer that serves files from a temporary folder.
 * serve writes the version descriptors (the installed version code plus a delta) and the APK body,
 * then points both server preferences at the server. servedApkSignedWith decides which signature
 * the downloaded archive reports. Background work is awaited by polling: await idles the main
 * looper and sleeps until the expected dialog text or started activity appears. The tests then
 * press dialog buttons and check the install intent.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.UpdateServer;

/** Both update flows against the stand-in update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateTest {

	/**
	 * Root of the files that the update server serves; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Body of the served APK; the install check compares the downloaded file against these bytes.
	 */
	private final byte[] apk = "PK\3\4 an APK".getBytes();

	/** Unknown sources are allowed, as a user would; no server answers until a test serves one. */
	@Before
	public void setUp() {
		// A value of 1 allows unknown sources, so the permission dialog stays out of the flows
		// until a test sets it to 0. Both server preferences get a loopback address on port 1.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("online_update_server", "127.0.0.1:1")
				.putString("package_update_server", "127.0.0.1:1").commit();
	}

	/** Serves a version file naming the installed version plus delta, and the APK; both addresses point at it. */
	private UpdateServer serve(int delta) throws Exception {
		UpdateServer server = new UpdateServer(folder.getRoot());
		// The installed versionCode is read at run time, so a delta of 1 is always newer than the
		// app and a delta of 0 equals it.
		int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// The same descriptor is written at both version.xml and
		// ime/AllInOne/APK/latestVersion.xml, so a request for either path finds it. Its url
		// points back at this server's keyboard.apk.
		String version = "<update><versioncode>" + (installed + delta) + "</versioncode><url>http://" + server.address()
				+ "/keyboard.apk</url></update>";
		Files.write(new File(folder.getRoot(), "version.xml").toPath(), version.getBytes());
		// mkdirs creates the nested directories before a file is written into them.
		new File(folder.getRoot(), "ime/AllInOne/APK").mkdirs();
		Files.write(new File(folder.getRoot(), "ime/AllInOne/APK/latestVersion.xml").toPath(), version.getBytes());
		Files.write(new File(folder.getRoot(), "keyboard.apk").toPath(), apk);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("online_update_server", server.address())
				.putString("package_update_server", server.address()).commit();
		// By default the download reports the same key as the installed app.
		servedApkSignedWith(new Signature(new byte[] {1}));
		return server;
	}

	/** Robolectric reads no certificates: the app gets key 1, and the downloaded APK is this app signed with key. */
	private void servedApkSignedWith(Signature key) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The installed package always gets the one-byte key {1}, so passing any other key makes
		// the two signatures differ.
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(new byte[] {1})};
		PackageInfo download = new PackageInfo();
		download.packageName = app.getPackageName();
		download.signatures = new Signature[] {key};
		// Archive info is registered under both file names in the app's files directory, whichever
		// one the download is saved as.
		for (String name : new String[] {"keyboard.apk", "temp-sd.apk"})
			pm.setPackageArchiveInfo(new File(app.getFilesDir(), name).getPath(), download);
	}

	private static <T> T await(Supplier<T> what, T expected) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper each
		// round so results posted from background threads are delivered. It returns the last value
		// read, so a timeout shows up as a failed comparison in the caller.
		for (int i = 0; i < 500 && !expected.equals(what.get()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return what.get();
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog counts only while it is showing, otherwise the text is empty. Text set through
		// a custom TextView view is read from that view, otherwise the plain message is used.
		if (d == null || !d.isShowing())
			return "";
		ShadowAlertDialog s = shadowOf(d);
		return String.valueOf(s.getView() instanceof TextView ? ((TextView) s.getView()).getText() : s.getMessage());
	}

	private void expectDialog(int text) throws InterruptedException {
		// If the dialog never appears, the assertion fails showing the last text seen.
		assertEquals(app.getString(text), await(OnlineUpdateTest::dialogText, app.getString(text)));
	}

	private static void click(int button) {
		// Clicks the button on the newest dialog, then runs the main-looper work the click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent started() throws InterruptedException {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes what it returns, so the first non-null intent is kept in
		// next across polls rather than fetched again.
		await(() -> (next[0] = next[0] != null ? next[0] : shadowOf(app).getNextStartedActivity()) != null, true);
		assertNotNull("nothing started", next[0]);
		return next[0];
	}

	private void assertInstallsDownload(Intent install) throws Exception {
		// The intent must be a VIEW of the package-archive MIME type, whose data path names a file
		// holding exactly apk directly inside the app's files directory.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals("kept in the app's own storage", app.getFilesDir(), new File(install.getData().getPath()).getParentFile());
	}

	private static PreferenceActivity tapUpdate() {
		// setup runs the activity lifecycle so the update_apk preference exists before it is
		// clicked.
		PreferenceActivity screen = Robolectric.buildActivity(OnlineUpdateSetting.class).setup().get();
		screen.findPreference("update_apk").performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return screen;
	}

	private void updateScreenDownloadsAndInstalls() throws Exception {
		// Building the screen starts the check by itself. Accepting the first dialog starts the
		// download, and accepting the finished dialog leads to the install intent.
		Robolectric.buildActivity(OnlineUpdate.class).setup();
		expectDialog(R.string.update_tooltips);
		click(DialogInterface.BUTTON_POSITIVE);
		expectDialog(R.string.download_finished);
		click(DialogInterface.BUTTON_POSITIVE);
		assertInstallsDownload(started());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		try (UpdateServer server = serve(1)) {
			updateScreenDownloadsAndInstalls();
		}
	}

	@Test
	public void downloadWithoutLengthIsInstalled() throws Exception {
		// Port 0 lets the system choose a free loopback port.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0); // no Content-Length: the body comes chunked
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		chunked.start();
		try (UpdateServer server = serve(1)) {
			// Only the url in version.xml is redirected to the chunked server; latestVersion.xml
			// still names the update server.
			File version = new File(folder.getRoot(), "version.xml");
			Files.write(version.toPath(), new String(Files.readAllBytes(version.toPath()))
					.replace(server.address(), "127.0.0.1:" + chunked.getAddress().getPort()).getBytes());
			updateScreenDownloadsAndInstalls();
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void packageSignedWithAnotherKeyIsNotInstalled() throws Exception {
		try (UpdateServer server = serve(1)) {
			// The download now reports key {2}, which differs from the app's key, so both flows
			// must end in failure.
			servedApkSignedWith(new Signature(new byte[] {2}));
			Robolectric.buildActivity(OnlineUpdate.class).setup();
			expectDialog(R.string.update_tooltips);
			click(DialogInterface.BUTTON_POSITIVE);
			expectDialog(R.string.update_failed);

			// The settings entry is tried with the same mismatched package, and neither flow may
			// start an install activity.
			tapUpdate();
			click(DialogInterface.BUTTON_POSITIVE);
			expectDialog(R.string.update_failed);
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		try (UpdateServer server = serve(0)) {
			Robolectric.buildActivity(OnlineUpdate.class).setup();
			expectDialog(R.string.is_latest);
		}
	}

	@Test
	public void serverDownOrApkMissingFails() throws Exception {
		// The server is closed at once, so the preferences name an address where nothing listens.
		serve(0).close();
		Robolectric.buildActivity(OnlineUpdate.class).setup();
		expectDialog(R.string.update_failed);

		try (UpdateServer server = serve(1)) {
			// The descriptor still advertises a newer version but the APK file is gone, so the
			// failure comes only after the download is accepted.
			new File(folder.getRoot(), "keyboard.apk").delete();
			Robolectric.buildActivity(OnlineUpdate.class).setup();
			expectDialog(R.string.update_tooltips);
			click(DialogInterface.BUTTON_POSITIVE);
			expectDialog(R.string.update_failed);
		}
	}

	@Test
	public void settingsEntryDownloadsNewerVersion() throws Exception {
		try (UpdateServer server = serve(1)) {
			// The settings entry shows check_available first, and accepting it leads straight to
			// the install intent without a finished dialog.
			tapUpdate();
			expectDialog(R.string.check_available);
			click(DialogInterface.BUTTON_POSITIVE);
			assertInstallsDownload(started());
		}
	}

	@Test
	public void settingsEntrySameVersionAndServerDown() throws Exception {
		try (UpdateServer server = serve(0)) {
			tapUpdate();
			click(DialogInterface.BUTTON_POSITIVE);
			expectDialog(R.string.no_upgrade);
		}
		// The server was closed when the try block ended, so the same entry now reports failure.
		tapUpdate();
		click(DialogInterface.BUTTON_POSITIVE);
		expectDialog(R.string.update_failed);
	}

	@Test
	public void settingsEntryWithoutNetworkOrPermissionOffersSettings() throws Exception {
		// A value of 0 turns unknown sources off, and the entry then offers the security settings.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		tapUpdate();
		expectDialog(R.string.tick_unknown_source);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, started().getAction());

		// A null active network makes the device look offline. Unknown sources are still off at
		// this point, yet the offline dialog is expected, so the test expects the offline dialog
		// when both conditions hold.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapUpdate();
		expectDialog(R.string.offline_description);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
	}
}
