/*
 * Robolectric tests of MediaPlayerActivity and its YTNVideoView. Before playback,
 * ShadowMediaPlayer is given a duration or an exception for each stream URL. surface() plays the
 * window's part by calling the view's holder callbacks to give or take its surface. The tests
 * cover launching from a link in Home's web view, restarting after the surface is lost, the popup
 * controller's volume, zoom and close controls, switching clips or ending on a failing one, and
 * finishing when the network drops, with the receiver unregistered on destroy. A GatewayStub runs
 * during every test and is stopped afterwards.
 */
package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import gateway.GatewayStub;
import kr.co.welbetix.science.R;
import kr.co.welbetix.science.TestSupport;
import kr.co.welbetix.science.videoplayer.YTNVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
	/**
	 * An .mp4 URL; in the first test, Home's web client turns it into the intent that starts the
	 * player.
	 */
	private static final String CLIP = "http://vod.science.example/clip.mp4";
	private GatewayStub gateway;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
		gateway = TestSupport.gateway();
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	/** The window gives the video view its surface, or takes it back. */
	private static void surface(YTNVideoView video, boolean created) {
		// Calls every callback registered on the fake holder, then idles the main looper so work
		// they post, such as starting playback, has run when the method returns.
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(video.getHolder());
			} else {
				callback.surfaceDestroyed(video.getHolder());
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static DataSource source(String url) {
		// The player looks up the shadow's media info by this DataSource, so addMediaInfo must use
		// exactly the URL string that is later played.
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
	}

	@Test
	public void playsAnMp4LinkFromHomeUntilCloseEndsIt() {
		Home home = TestSupport.startHome().get();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Home sees a connected Wi-Fi network as active when it handles the link.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WebView web = home.findViewById(R.id.wv_main_target);
		// Calls the client as the WebView would for a navigation. The intent it starts is reused
		// below to build the player activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CLIP);
		Intent intent = shadowOf(home).getNextStartedActivity();

		// the host's part: the stream's media, and the surface the window gives the video view
		ShadowMediaPlayer.addMediaInfo(source(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		YTNVideoView video = activity.findViewById(R.id.media_player_videoview);
		surface(video, true);
		assertTrue(video.isPlaying());
		// The loading indicator is INVISIBLE once playback has started.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.media_player_loading).getVisibility());

		// a seek, then the window takes the surface: the player goes with it, and comes back from the start
		video.seekTo(30000);
		surface(video, false);
		assertFalse(video.isPlaying());
		surface(video, true);
		assertTrue(video.isPlaying());
		assertTrue(video.getCurrentPosition() < 30000);

		// The media controller lives in a popup window, so its controls are found through the
		// latest popup's content view.
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((SeekBar) bar.findViewById(R.id.top_media_controller_volume_seekbar)).setProgress(4);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Progress 4 on the seek bar becomes music-stream volume 4, with no scaling.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		bar.findViewById(R.id.top_media_controller_resize).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(video.isZoomed());

		bar.findViewById(R.id.top_media_controller_close).performClick();
		assertTrue(activity.isFinishing());
		// Close both finishes the activity and clears Home's static isPlaying flag.
		assertFalse(Home.isPlaying);
	}

	@Test
	public void theNextClipPlaysOnTheSameSurfaceOrEndsWithItsError() {
		// The first extra URL is registered with a 90 s duration and the second with an
		// IOException, so the clips can be told apart and the failure path can be reached.
		String shortPath = "http://vod.science.example/v/1", gone = "http://vod.science.example/gone.mp4";
		ShadowMediaPlayer.addMediaInfo(source(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(source(shortPath), new ShadowMediaPlayer.MediaInfo(90000, 0));
		ShadowMediaPlayer.addException(source(gone), new java.io.IOException("gone"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("url", CLIP);
		MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		YTNVideoView video = activity.findViewById(R.id.media_player_videoview);
		surface(video, true);

		// The new path plays on the surface already given, without another surface call. Its
		// duration of 90000 instead of 60000 shows the clip was replaced.
		video.setVideoPath(shortPath);
		ShadowLooper.idleMainLooper();
		assertTrue(video.isPlaying());
		assertEquals(90000, video.getDuration());

		video.setVideoPath(gone);
		ShadowLooper.idleMainLooper();
		// A clip that fails to load finishes the activity and shows this toast.
		assertTrue(activity.isFinishing());
		assertEquals("동영상을 재생할 수 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	private static Intent connectivity(NetworkInfo.State state) {
		// A connectivity broadcast that carries Wi-Fi network info in the given state.
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	@Test
	public void aLostConnectionStopsPlaybackAndTheReceiverGoesWithIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("url", CLIP);
		ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
		MediaPlayerActivity activity = controller.get();
		activity.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED)); // the one at register is skipped
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		// The second DISCONNECTED broadcast is the one acted on. It finishes the activity and
		// shows the network toast.
		activity.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals("네트워크 연결이 끊겨 재생을 멈춥니다.", ShadowToast.getTextOfLatestToast());
		// After destroy, the application has no registered receivers left, so the activity
		// unregistered its connectivity receiver.
		controller.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
