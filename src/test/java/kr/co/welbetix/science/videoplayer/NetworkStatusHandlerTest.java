/*
 * Unit test of NetworkStatusHandler's broadcast handling. It calls onReceive directly after
 * register and records the Listener callbacks in order. The first broadcast after register is
 * skipped; CONNECTED then reports connect and DISCONNECTED reports disconnect, while CONNECTING
 * and an intent with no network info report nothing.
 */
package kr.co.welbetix.science.videoplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusHandlerTest {

	private static Intent broadcast(NetworkInfo.State state) {
		// Builds a connectivity broadcast carrying Wi-Fi network info in the given state.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
	}

	@Test
	public void reportsChangesAfterSkippingTheFirstBroadcast() {
		final List<String> heard = new ArrayList<>();
		NetworkStatusHandler handler = new NetworkStatusHandler(new NetworkStatusHandler.Listener() {
			public void onConnect(String name) {
				heard.add("connect");
			}

			public void onDisconnect(String name) {
				heard.add("disconnect");
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		handler.register(context);
		handler.onReceive(context, broadcast(NetworkInfo.State.DISCONNECTED)); // the sticky one at register
		handler.onReceive(context, broadcast(NetworkInfo.State.CONNECTED));
		handler.onReceive(context, broadcast(NetworkInfo.State.CONNECTING));
		handler.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // no network info
		handler.onReceive(context, broadcast(NetworkInfo.State.DISCONNECTED));
		// The first DISCONNECTED adds nothing, so exactly one connect and one disconnect are
		// heard, in that order.
		assertEquals(List.of("connect", "disconnect"), heard);
	}
}
