package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import gateway.GatewayStub;
import kr.co.welbetix.science.R;
import kr.co.welbetix.science.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private GatewayStub gateway;
	private Home home;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
		gateway = TestSupport.gateway();
		home = TestSupport.startHome().get();
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void loadsTheStartPageAndHidesTheCover() {
		assertEquals(gateway.base() + "/www/index.html",
				shadowOf((android.webkit.WebView) home.findViewById(R.id.wv_main_target)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_main_intro_layout).getVisibility());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, home.findViewById(R.id.rl_main_intro_layout).getVisibility());
	}
}
