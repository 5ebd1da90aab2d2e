package kr.co.welbetix.science;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.PopupWindow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import gateway.GatewayStub;
import kr.co.welbetix.science.network.ytn.InitRequestor;
import kr.co.welbetix.science.ui.Home;
import kr.co.welbetix.science.ui.Intro;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

/** Plays the host's and the user's part around the app's own classes. */
public class TestSupport {

	/** Starts the gateway stand-in with stubs/gateway.properties, later "key=value" lines overriding it. */
	public static GatewayStub gateway(String... lines) throws IOException {
		Path data = Files.createTempFile("gateway", ".properties");
		String text = new String(Files.readAllBytes(Paths.get("stubs/gateway.properties")), StandardCharsets.UTF_8);
		Files.write(data, (text + "\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		GatewayStub stub = new GatewayStub(data, Paths.get("stubs/www"), 0);
		System.setProperty("gateway.url", stub.gatewayUrl());
		return stub;
	}

	/** The helper keeps the first context's preferences for the process: each test starts anew. */
	public static void resetPrefs() throws ReflectiveOperationException {
		Field instance = ytnSharedPrefHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Launches Intro as the launcher does (window focus included); the permission notice then shows. */
	public static ActivityController<Intro> launchIntro() {
		ActivityController<Intro> controller = Robolectric.buildActivity(Intro.class).setup();
		controller.windowFocusChanged(true);
		return controller;
	}

	/** Presses the notice's button and answers the permission request it makes. */
	public static void answerPermission(Intro intro, boolean grant) {
		PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		notice.getContentView().findViewById(R.id.permission_btn).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
		shadowOf(intro).getNextStartedActivity(); // the system's permission dialog
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	/** Intro from its launch until the gateway's answer is handled, as a user who grants the permission. */
	public static Intro startIntro() {
		Intro intro = launchIntro().get();
		answerPermission(intro, true);
		return intro;
	}

	/** Home as Intro starts it: the gateway's answer parsed by InitRequestor, handed on as mInitMap. */
	public static ActivityController<Home> startHome() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		InitRequestor requestor = new InitRequestor(RuntimeEnvironment.getApplication());
		requestor.send();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class);
		intent.putExtra("mInitMap", requestor.getUrlMap());
		return Robolectric.buildActivity(Home.class, intent).setup();
	}

	/** The part of Android's WebView provider that parses a file chooser's result. */
	public static void webViewProvider() throws ReflectiveOperationException {
		Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
		Object parser = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[]{statics},
				(proxy, method, args) -> method.getName().equals("parseFileChooserResult")
						&& (int) args[0] == Activity.RESULT_OK && args[1] != null
						? new Uri[]{((Intent) args[1]).getData()} : null);
		Class<?> providerType = Class.forName("android.webkit.WebViewFactoryProvider");
		Object provider = Proxy.newProxyInstance(providerType.getClassLoader(), new Class<?>[]{providerType},
				(proxy, method, args) -> method.getName().equals("getStatics") ? parser : null);
		Field instance = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
		instance.setAccessible(true);
		instance.set(null, provider);
	}

	/** Waits for the activity that Intro (or another) starts next. */
	public static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
