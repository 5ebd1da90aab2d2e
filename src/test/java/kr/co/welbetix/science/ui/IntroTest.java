/*
 * Robolectric tests of the Intro start-up activity. Most tests talk to a GatewayStub that is
 * started with key=value strings and stopped in tearDown, and preferences are reset before every
 * test so first-launch state starts fresh. Each test launches Intro through TestSupport, waits for
 * the notice dialog that the gateway reply produces, presses a button and checks which activity
 * starts next. Result codes 000, 100, 201, 202 and FFF1 lead respectively to Home with a config
 * map, a notice whose "later" answer is remembered, closing the app, opening the link after the
 * pipe, and Home after OK.
 */
package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gateway.GatewayStub;
import kr.co.welbetix.science.R;
import kr.co.welbetix.science.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	/**
	 * Stays null in the first-launch test, which starts no gateway, so tearDown checks it before
	 * stopping.
	 */
	private GatewayStub gateway;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
	}

	@After
	public void tearDown() {
		if (gateway != null) gateway.stop();
	}

	/**
	 * Polls until any dialog has been shown, because the notice appears only after the gateway
	 * reply has been handled.
	 */
	private Dialog notice(Intro intro) throws InterruptedException {
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper after the click lets work posted by the click handler run before the
	 * test asserts.
	 */
	private void press(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstLaunchShowsTheNoticeAndADenialOpensTheSettings() {
		Intro intro = TestSupport.launchIntro().get();
		// On first launch a popup window, the permission notice, is already showing before any
		// answer is given.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		TestSupport.answerPermission(intro, false);
		// Denying the permission starts the app-details settings screen with this package as a
		// "package:" URI.
		Intent settings = shadowOf(intro).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + intro.getPackageName(), settings.getDataString());
	}

	@Test
	public void code000GoesToHomeWithTheConfigMap() throws Exception {
		gateway = TestSupport.gateway("ResultCode=000");
		Intro intro = TestSupport.startIntro();
		intro.onWindowFocusChanged(true); // back from the system's permission dialog
		Intent next = TestSupport.nextStarted(intro);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		// The extra is read as a HashMap. Its News_main entry is the gateway's base plus
		// /www/index.html.
		HashMap<?, ?> map = (HashMap<?, ?>) next.getSerializableExtra("mInitMap");
		assertEquals(gateway.base() + "/www/index.html", map.get("News_main"));
		// Sleeping two seconds and then idling gives any late or repeated reply time to arrive.
		// The null check proves that only one Home was started.
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(intro).getNextStartedActivity()); // one request, one Home
	}

	@Test
	public void code100LaterIsRememberedForTheSameNotice() throws Exception {
		gateway = TestSupport.gateway("ResultCode=100", "ResultMsg=새 소식", "Alert_id=7", "Alert_button=보기|나중에");
		Intro intro = TestSupport.startIntro();
		Dialog dialog = notice(intro);
		// The pipe in Alert_button splits the captions: the part after it, "나중에", becomes the
		// negative button.
		assertEquals("나중에", ((android.widget.Button) dialog.findViewById(R.id.custom_dialog_negative)).getText().toString());
		press(dialog, R.id.custom_dialog_negative);
		assertEquals(Home.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// Clearing the recorded dialogs means the null check below sees only dialogs from the
		// second launch. That launch reuses the same Alert_id 7 and shows no notice.
		ShadowDialog.reset();
		Intro again = TestSupport.launchIntro().get(); // granted now: no notice, straight to the gateway
		assertEquals(Home.class.getName(), TestSupport.nextStarted(again).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void code201OkClosesTheApp() throws Exception {
		gateway = TestSupport.gateway("ResultCode=201", "ResultMsg=서비스 점검 중입니다.", "Alert_button=확인");
		Intro intro = TestSupport.startIntro();
		press(notice(intro), R.id.custom_dialog_positive);
		// Pressing OK on code 201 finishes Intro and starts nothing.
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void code202OkOpensTheLinkAfterThePipe() throws Exception {
		gateway = TestSupport.gateway("ResultCode=202", "ResultMsg=업데이트가 있습니다.|market://details?id=kr.co.welbetix.science",
				"Alert_button=업데이트|닫기");
		Intro intro = TestSupport.startIntro();
		press(notice(intro), R.id.custom_dialog_positive);
		// The text after the pipe in ResultMsg becomes the data of the started intent, and Intro
		// finishes after starting it.
		assertEquals("market://details?id=kr.co.welbetix.science", shadowOf(intro).getNextStartedActivity().getDataString());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void fffCodeGoesToHomeAfterOk() throws Exception {
		// Code FFF1 still shows its message, and OK then continues to Home.
		gateway = TestSupport.gateway("ResultCode=FFF1", "ResultMsg=일부 기능을 사용할 수 없습니다.", "Alert_button=확인");
		Intro intro = TestSupport.startIntro();
		press(notice(intro), R.id.custom_dialog_positive);
		assertEquals(Home.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}
}
