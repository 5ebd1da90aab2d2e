/*
 * Robolectric tests of ConnectivityDetector's static checks. They are driven through shadowed
 * ConnectivityManager and WifiManager state and through a content provider registered for
 * telephony. The tests cover: charged-network detection from the active network's type, Wi-Fi
 * availability from the per-type network info, the SSID as WifiInfo reports it, and the APN read
 * from the current carrier row.
 */
package kr.e777.library.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityDetectorTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A network of the given type, either CONNECTED or DISCONNECTED.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void chargedNetworkAndWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		assertFalse(ConnectivityDetector.isChargedNetworkActivated(context));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		assertTrue(ConnectivityDetector.isChargedNetworkActivated(context));
		// With no active network at all, the network still counts as charged.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(ConnectivityDetector.isChargedNetworkActivated(context));

		// Clearing first leaves only the two per-type entries set below, so isWifiAvailable reads
		// the Wi-Fi entry itself.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(ConnectivityDetector.isWifiAvailable(context));
		// With the Wi-Fi entry disconnected the result is false, even though mobile is still
		// connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(ConnectivityDetector.isWifiAvailable(context));
	}

	@Test
	public void ssidAndApnName() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
		info.setSSID("science-ap");
		// The SSID comes back wrapped in quotes, as WifiInfo reports it.
		assertEquals("\"science-ap\"", ConnectivityDetector.getCurrentWifiSSID(context));

		// Before any telephony provider is registered, the APN lookup gives null.
		assertNull(ConnectivityDetector.getCurrentAPN(context));
		// Registers Carriers under the "telephony" authority, so the detector's carrier query
		// reaches it.
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		assertEquals("lte.example", ConnectivityDetector.getCurrentAPN(context));
	}

	/** The host's telephony provider: its current carrier row. */
	public static class Carriers extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Whatever the URI, projection or selection, the query returns one row with name
			// "lte.example" and current set to 1. The provider's other operations do nothing.
			MatrixCursor cursor = new MatrixCursor(new String[]{"name", "current"});
			cursor.addRow(new Object[]{"lte.example", 1});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
