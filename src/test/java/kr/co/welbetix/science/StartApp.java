/*
 * Runs the app once end to end under Robolectric and prints what a user would see. It starts
 * GatewayStub on the bundled data, sets the gateway.url system property to it, launches Intro
 * through TestSupport and grants the permission. It then idles the looper until Intro either
 * starts its next activity or shows a dialog. If a dialog shows, its visible texts are printed and
 * the run ends. Otherwise Home is built from the captured intent, and its WebView URL and app rows
 * are printed. The gateway is stopped in finally on every path.
 */
package kr.co.welbetix.science;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayStub;
import kr.co.welbetix.science.ui.Home;
import kr.co.welbetix.science.ui.Intro;

/**
 * The start (README): boots the app in Robolectric against the gateway stand-in and its data file
 * stubs/gateway.properties, launches ui.Intro as the launcher does, answers the permission notice
 * as a user would and prints what the screen then shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GatewayStub gateway = new GatewayStub(Paths.get("stubs/gateway.properties"), Paths.get("stubs/www"), 0);
		System.setProperty("gateway.url", gateway.gatewayUrl());
		try {
			Intro intro = TestSupport.launchIntro().get();
			System.out.println("Intro: permission notice shown; pressing its button and granting READ_PHONE_STATE");
			TestSupport.answerPermission(intro, true);
			final Intent[] next = new Intent[1];
			// The intent is kept through the assignment inside the condition, because
			// getNextStartedActivity removes each intent from the queue as it returns it.
			TestSupport.waitFor(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null
					|| ShadowDialog.getLatestDialog() != null);
			Dialog notice = ShadowDialog.getLatestDialog();
			// A dialog is checked first, so when a dialog appears no Home is built, even if an
			// intent was also captured.
			if (notice != null) {
				System.out.println("Notice dialog:");
				print(notice.getWindow().getDecorView(), "  ");
				return;
			}
			Home home = Robolectric.buildActivity(Home.class, next[0]).setup().get();
			WebView web = home.findViewById(R.id.wv_main_target);
			System.out.println("Home: main WebView shows " + shadowOf(web).getLastLoadedUrl());
			System.out.println("App rows:");
			print(home.findViewById(R.id.appInfoLayout), "  ");
		} finally {
			gateway.stop();
		}
	}

	private static void print(View view, String indent) {
		// Only visible TextViews with text are printed, but every ViewGroup is walked whatever its
		// own visibility, so a visible text inside a hidden parent still prints.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
