package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayStub;
import kr.co.welbetix.science.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private GatewayStub gateway;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
	}

	@After
	public void tearDown() {
		if (gateway != null) gateway.stop();
	}

	@Test
	public void code000GoesToHomeWithTheConfigMap() throws Exception {
		gateway = TestSupport.gateway("ResultCode=000");
		Intro intro = TestSupport.startIntro();
		Intent next = TestSupport.nextStarted(intro);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		HashMap<?, ?> map = (HashMap<?, ?>) next.getSerializableExtra("mInitMap");
		assertEquals(gateway.base() + "/www/index.html", map.get("News_main"));
	}
}
