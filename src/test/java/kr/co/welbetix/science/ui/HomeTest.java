/*
 * Drives the Home activity under Robolectric and checks how it answers the page, the user and the
 * system. Home is built by TestSupport.startHome from a parsed gateway answer. The tests then call
 * its WebViewClient and WebChromeClient directly, press its views and the back key, and read
 * through Robolectric shadows what it started, loaded, showed or stored. route hands a URL to
 * shouldOverrideUrlLoading and returns whether Home took it. started pops the next started intent,
 * so each call sees a new one. playInline sets up and starts the inline player the way a page
 * would.
 */
package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.media.AudioManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayStub;
import kr.co.welbetix.science.R;
import kr.co.welbetix.science.TestSupport;
import kr.co.welbetix.science.qplayer.qPlayerLayout;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private GatewayStub gateway;
	private ActivityController<Home> controller;
	private Home home;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		// The reset comes before the gateway and Home start, so values a test stores, such as the
		// cellular flag, do not reach the next test.
		TestSupport.resetPrefs();
		gateway = TestSupport.gateway();
		// players refuse calls in a state that a device's player refuses
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		controller = TestSupport.startHome();
		home = controller.get();
		// wv_main_target is the main WebView. route, client and chrome all work on its clients.
		web = home.findViewById(R.id.wv_main_target);
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	private WebViewClient client() {
		return shadowOf(web).getWebViewClient();
	}

	private WebChromeClient chrome() {
		return shadowOf(web).getWebChromeClient();
	}

	private boolean route(String url) {
		return client().shouldOverrideUrlLoading(web, url);
	}

	/**
	 * Returns null when nothing was started since the last read, because each read consumes the
	 * intent it returns.
	 */
	private Intent started() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Changes only what ConnectivityManager reports as the active network.
	 * videoLinksPassTheNetworkCheck uses it to switch between mobile and Wi-Fi.
	 */
	private void onNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	private void finishAnimations() {
		// Runs the main-looper tasks due within one second, so panel close animations end and
		// their views reach GONE before the asserts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void loadsTheStartPageHidesTheCoverAndSteps() {
		// The start page is index.html under the gateway base. The cover layout stays visible
		// until the looper is advanced by three seconds.
		assertEquals(gateway.base() + "/www/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_main_intro_layout).getVisibility());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, home.findViewById(R.id.rl_main_intro_layout).getVisibility());

		// With two history entries the back button must go back once. The home button must then
		// load index.html again.
		shadowOf(web).pushEntryToHistory(gateway.base() + "/www/index.html");
		shadowOf(web).pushEntryToHistory(gateway.base() + "/www/live.html");
		home.findViewById(R.id.iv_button_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		home.findViewById(R.id.iv_button_home).performClick();
		assertEquals(gateway.base() + "/www/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void appRowsShowTheListAndATapFallsBackToTheMarket() {
		LinearLayout list = home.findViewById(R.id.appInfoLayout);
		assertEquals(6, list.getChildCount()); // three rows, each with its divider
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// A row's first child is its icon ImageView. A non-null bitmap shows the icon was actually
		// decoded and set.
		assertNotNull(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());

		// No app opens onestore: or market:, then one opens market:
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities(true), starting an intent that no activity resolves throws. A tap
		// that returns normally and leaves no started intent means nothing could be opened.
		row.performClick();
		assertNull(started());
		// Registers a store activity for VIEW on the market scheme with the default category, the
		// category an implicit VIEW intent is matched against.
		ComponentName store = new ComponentName("com.android.vending", "Store");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addDataScheme("market");
		market.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(store, market);

		row.performClick();
		// The second tap resolves, so the market link for kr.co.welbetix.ytn is started and a
		// toast names the store.
		assertEquals("market://details?id=kr.co.welbetix.ytn", started().getDataString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("구글 플레이 스토어"));
	}

	@Test
	public void settingsPanelOpensShowsTermsStoresCellularAndCloses() {
		ytnSharedPrefHelper prefs = ytnSharedPrefHelper.getInstance(home);
		// Cellular is stored as true before the panel opens, so the checkbox must start checked,
		// and one click must store false.
		prefs.setCellular(true);
		// Home takes settingAppData.php itself and opens the settings panel instead of letting the
		// page load.
		assertTrue(route("http://m.science.example/settingAppData.php"));
		View panel = home.findViewById(R.id.ll_setting_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		CheckBox cellular = home.findViewById(R.id.cb_setting_cellular);
		assertTrue(cellular.isChecked());
		cellular.performClick();
		assertFalse(prefs.getCellular());

		// Terms opens a second layout whose WebView loads a contract.php URL. Both close buttons
		// are pressed before the animations run, and afterwards both layouts must be GONE.
		home.findViewById(R.id.rl_button_terms).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_terms_layout).getVisibility());
		WebView terms = home.findViewById(R.id.terms_webview);
		assertTrue(shadowOf(terms).getLastLoadedUrl().contains("contract.php"));
		home.findViewById(R.id.iv_button_terms_close).performClick();
		home.findViewById(R.id.iv_button_setting_close).performClick();
		finishAnimations();
		assertEquals(View.GONE, home.findViewById(R.id.ll_terms_layout).getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void pageLinksAreRewrittenSharedOrHandedToOtherApps() throws Exception {
		// A view.php link is rewritten to view_qubitech.php with its query kept, and the rewritten
		// URL is loaded in the main WebView.
		assertTrue(route("http://m.science.example/news/view.php?id=7"));
		assertEquals("http://m.science.example/news/view_qubitech.php?id=7", shadowOf(web).getLastLoadedUrl());

		assertTrue(route("http://m.science.example/url_copy:http%3A%2F%2Fm.science.example%2Fa%3Fid%3D1"));
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m.science.example/a?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("URL이 복사되었습니다.", ShadowToast.getTextOfLatestToast());

		// A mailto link becomes an ACTION_SEND intent. The address becomes a one-element
		// EXTRA_EMAIL, and subject and body become EXTRA_SUBJECT and EXTRA_TEXT. A bare mailto
		// still yields the address.
		assertTrue(route("mailto:desk@science.example?cc=cc@science.example&bcc=b@science.example&subject=Hello&body=News"));
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"desk@science.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("News", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(route("mailto:desk@science.example"));
		assertArrayEquals(new String[]{"desk@science.example"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));

		// An sms: link and the facebook sharer link are both handed to other apps with their URI
		// unchanged.
		assertTrue(route("sms:01012345678"));
		assertEquals("sms:01012345678", started().getDataString());

		assertTrue(route("https://www.facebook.com/sharer.php?u=x"));
		assertEquals(Uri.parse("https://www.facebook.com/sharer.php?u=x"), started().getData());

		// an ordinary link is left to the WebView until there is history, then loaded in place
		assertFalse(route("http://m.science.example/other.html"));
		// Once the WebView reports it can go back, a link of the same kind is taken by Home and
		// loaded with loadUrl.
		shadowOf(web).setCanGoBack(true);
		assertTrue(route("http://m.science.example/other2.html"));
		assertEquals("http://m.science.example/other2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void videoLinksPassTheNetworkCheck() {
		// On mobile data with cellular not allowed, a clip link is still taken, but nothing starts
		// and a toast asks the user to allow 3/4G.
		onNetwork(ConnectivityManager.TYPE_MOBILE);
		assertTrue(route("http://vod.science.example/clip.mp4"));
		assertNull(started());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("3/4G를 허용"));

		// Once cellular is allowed, an rtsp link starts a player with the URL in its url extra,
		// and a toast warns about extra data charges.
		ytnSharedPrefHelper.getInstance(home).setCellular(true);
		assertTrue(route("rtsp://live.science.example/live.sdp"));
		assertEquals("rtsp://live.science.example/live.sdp", started().getStringExtra("url"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("추가 데이타 요금"));

		onNetwork(ConnectivityManager.TYPE_WIFI);
		assertTrue(route("http://vod.science.example/clip.m3u8"));
		Intent play = started();
		assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://vod.science.example/clip.m3u8", play.getStringExtra("url"));
		assertTrue(Home.isPlaying);

		assertTrue(route("http://vod.science.example/radio.mp3"));
		assertEquals("audio/*", started().getType());
	}

	@Test
	public void javascriptDialogsAnswerThePage() {
		boolean[] answer = new boolean[1];
		// The receiver lambda records getResult() when the JsResult completes, so answer[0] being
		// true shows that OK confirmed it.
		JsResult alert = new JsResult(result -> answer[0] = result.getResult());
		assertTrue(chrome().onJsAlert(web, "http://m.science.example/", "알림", alert));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the handling posted by the button click run before the result is read.
		ShadowLooper.idleMainLooper();
		assertTrue(answer[0]);

		JsResult confirm = new JsResult(null);
		assertTrue(chrome().onJsConfirm(web, "http://m.science.example/", "삭제할까요?", confirm));
		// The negative button of the confirm dialog must leave its JsResult cancelled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(confirm).wasCancelled());

		// the inline player's control page, backed out of
		WebView control = find(find(home.getWindow().getDecorView(), qPlayerLayout.class), WebView.class);
		JsResult controlConfirm = new JsResult(null);
		assertTrue(shadowOf(control).getWebChromeClient().onJsConfirm(control, "http://m.media.example/", "닫을까요?", controlConfirm));
		// Cancelling the dialog directly, with no button pressed, must still cancel the JsResult
		// through the dialog's cancel listener.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(controlConfirm).wasCancelled());
	}

	@Test
	public void fileChooserHandsTheResultToThePage() throws Exception {
		// Installs a WebView provider whose file chooser parser returns the intent's data as a
		// one-element array on RESULT_OK with data, and null in every other case.
		TestSupport.webViewProvider();
		Uri[][] chosen = new Uri[2][];
		assertTrue(chrome().onShowFileChooser(web, value -> chosen[0] = value, null));
		Intent data = new Intent().setData(Uri.parse("content://media/1"));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, chosen[0]);

		// chosen[1] starts as a non-null empty array, so null afterwards proves the callback was
		// called with null on cancel rather than not called at all.
		chosen[1] = new Uri[0];
		chrome().onShowFileChooser(web, value -> chosen[1] = value, null);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(chosen[1]);
	}

	@Test
	public void fullScreenVideoIsShownAndHidden() {
		View video = new View(home);
		boolean[] hidden = new boolean[1];
		// Showing the custom view must attach it and set FLAG_FULLSCREEN. Hiding it must detach
		// it, run its callback and clear the flag again.
		chrome().onShowCustomView(video, () -> hidden[0] = true);
		assertTrue(video.isAttachedToWindow());
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		chrome().onHideCustomView();
		assertFalse(video.isAttachedToWindow());
		assertTrue(hidden[0]);
		assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void backKeyClosesPanelsAsksToQuitOrGoesBack() {
		// Back first closes an open settings panel, once its animation has run.
		route("http://m.science.example/settingAppData.php");
		home.onBackPressed();
		finishAnimations();
		assertEquals(View.GONE, home.findViewById(R.id.ll_setting_layout).getVisibility());

		// With two history entries, back goes back one page instead of asking to quit.
		shadowOf(web).pushEntryToHistory(gateway.base() + "/www/index.html");
		shadowOf(web).pushEntryToHistory(gateway.base() + "/www/live.html");
		home.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		shadowOf(web).pushEntryToHistory(gateway.base() + "/www/index.html");
		// Here back must show the quit prompt, and its positive button must finish Home.
		home.onBackPressed();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog quit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("프로그램을 종료 하시겠습니까?", quit.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void loadErrorShowsTheBundledPage() throws Exception {
		// a failed image leaves the page as it is
		WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
		client().onReceivedError(web, image, new WebResourceError() {
			public int getErrorCode() {
				return WebViewClient.ERROR_IO;
			}

			public CharSequence getDescription() {
				return "io";
			}
		});
		assertEquals(gateway.base() + "/www/index.html", shadowOf(web).getLastLoadedUrl());

		// The four-argument error callback must replace the page with the bundled
		// network_error.html. Opening the asset confirms the file exists in the app's assets.
		client().onReceivedError(web, WebViewClient.ERROR_IO, "io", "http://m.science.example/");
		assertEquals("file:///android_asset/www/network_error.html", shadowOf(web).getLastLoadedUrl());
		home.getAssets().open("www/network_error.html").close();
	}

	@Test
	public void deniedPhonePermissionEndsTheApp() {
		// Request code 101 with READ_PHONE_STATE denied must bring up the dialog that ends the
		// app.
		home.onRequestPermissionsResult(101, new String[]{android.Manifest.permission.READ_PHONE_STATE},
				new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
		assertEquals("필수권한 부족으로 앱을 종료합니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root included, or null
	 * if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The page sets up the inline player, with more settings after its position, and plays the clip. */
	private qPlayerLayout playInline(String clip, String settings) {
		// Registers the clip as a 60000 ms clip with no preparation delay so the shadow player can
		// prepare it. With empty settings the JSON is {"default":{"position":{...}}}. With
		// ",\"dmode\":\"move\"" it becomes {"default":{"position":{...},"dmode":"move"}}. Idling
		// then lets preparing and starting finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
		route("apps://setupVideo?q=" + Uri.encode("{\"default\":{\"position\":{\"x\":\"0\",\"y\":\"0\",\"w\":\"160\",\"h\":\"90\"}" + settings + "}}"));
		route("apps://playVideo?q=" + Uri.encode("{\"autoplay\":true,\"playlist\":[{\"src\":\"" + clip + "\"}]}"));
		ShadowLooper.idleMainLooper();
		return find(home.getWindow().getDecorView(), qPlayerLayout.class);
	}

	@Test
	public void inlinePlayerFollowsThePageTheControlPageAndHome() throws Exception {
		String clip = "http://vod.science.example/inline.mp4";
		qPlayerLayout player = playInline(clip, "");
		String playAgain = "apps://playVideo?q=" + Uri.encode("{\"playlist\":[{\"src\":\"" + clip + "\"}]}");
		assertTrue(player.isShow());
		assertTrue(player.isPlaying());

		// the control page's commands
		WebView control = find(player, WebView.class);
		// The control page receives the player's state through a javascript:setPlayer( call.
		assertTrue(shadowOf(control).getLastLoadedUrl().startsWith("javascript:setPlayer("));
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "apps://setVol?3");
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "apps://pause");
		assertFalse(player.isPlaying());
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "apps://play");
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		// The body decodes to the text before "--" and the address after it. "--" must become a
		// newline, and the number and body go into the address and sms_body extras.
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "smsaction:?addr=01012345678&body=%EB%89%B4%EC%8A%A4--http%3A%2F%2Fm.science.example%2Fa");
		Intent sms = started();
		assertEquals("01012345678", sms.getStringExtra("address"));
		assertEquals("뉴스\nhttp://m.science.example/a", sms.getStringExtra("sms_body"));

		// small hides the page; close gives it back
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "apps://small");
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(control).getWebViewClient().shouldOverrideUrlLoading(control, "apps://close");
		assertEquals(View.VISIBLE, web.getVisibility());
		// Alpha is checked as well, because the page must come back fully opaque, not only
		// visible.
		assertEquals(1.0f, web.getAlpha(), 0f);
		// Playing again leaves a shown, playing player for the pause check that follows.
		route(playAgain);
		ShadowLooper.idleMainLooper();

		// Home's lifecycle reaches the player
		controller.pause();
		assertFalse(player.isPlaying());

		// closeVideo from the page must hide the player and set it GONE.
		route("apps://closeVideo");
		assertFalse(player.isShow());
		assertEquals(View.GONE, player.getVisibility());

		// the back key closes a visible player too
		route(playAgain);
		assertTrue(player.isShow());
		home.onBackPressed();
		assertFalse(player.isShow());

		// the orientation sensor is let go when Home ends
		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer must exist before a second Home is started. That Home must then hold
		// exactly one sensor listener, and destroying it must remove that listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<Home> rotated = TestSupport.startHome();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		rotated.destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void aFingerDragMovesTheInlinePlayer() {
		// The dmode "move" setting is what lets a drag move the player.
		qPlayerLayout player = playInline("http://vod.science.example/drag.mp4", ",\"dmode\":\"move\"");
		View video = player.getChildAt(0);
		int top = video.getTop();

		// in steps of 10 px, so it is a drag rather than a swipe seek
		long down = SystemClock.uptimeMillis();
		// Down at y 40, then ten moves from y 50 to 140 in 10 px steps over 140 ms, then up at y
		// 140. The video's top must move down and the player must stay shown.
		player.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 40, 0));
		for (int y = 50; y <= 140; y += 10) {
			player.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 40, y, 0));
		}
		player.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 40, 140, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(video.getTop() > top);
		assertTrue(player.isShow());
	}
}
