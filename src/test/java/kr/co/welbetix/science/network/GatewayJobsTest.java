/*
 * Checks InitRequestor and YTNUtil.sendAlarmState against a GatewayStub started from
 * stubs/gateway.properties with extra lines added. Each test first clears the process-wide
 * preference helper so stored values cannot carry over, and the stub is stopped after each test.
 */
package kr.co.welbetix.science.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayStub;
import kr.co.welbetix.science.TestSupport;
import kr.co.welbetix.science.network.ytn.InitRequestor;
import kr.co.welbetix.science.util.YTNUtil;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
	private GatewayStub gateway;
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
		// These lines are appended after the base file and override it, which is why the first
		// test expects alert id 12, the button text "확인|취소" and the result message "공지 내용".
		gateway = TestSupport.gateway("Alert_id=12", "Alert_button=확인|취소", "ResultMsg=공지 내용");
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void startUpConfigurationBecomesTheMapAndTheNotice() {
		InitRequestor requestor = new InitRequestor(context);
		// The URL must carry JC=2001 and AV=1.0 in that order, then a DN that may be empty, then
		// non-empty OS and MD values, with no further parameters.
		assertTrue(requestor.getUrl().matches(".*\\?JC=2001&AV=1\\.0&DN=[^&]*&OS=[^&]+&MD=[^&]+"));
		requestor.send();
		assertTrue(requestor.isSuccess());
		assertEquals("000", requestor.getUrlMap().get("ResultCode"));
		assertEquals("공지 내용", requestor.getUrlMap().get("ResultMsg"));
		// The map keeps AppTitle as one raw string with its "||" separators; here it holds three
		// titles.
		assertEquals("뉴스||날씨||라디오", requestor.getUrlMap().get("AppTitle"));
		assertEquals(12, requestor.getAlertInfo().getId());
		assertEquals("확인|취소", requestor.getAlertInfo().getButtonText());
	}

	@Test
	public void aFailedRequestOrAnswerIsRecorded() {
		InitRequestor requestor = new InitRequestor(context);
		// The first URL fails at the HTTP level. The second, index.html, is fetched but is not
		// gateway XML. Both must leave isSuccess false.
		requestor.setUrl(gateway.base() + "/www/missing.xml");
		requestor.send();
		assertFalse(requestor.isSuccess());

		requestor = new InitRequestor(context);
		requestor.setUrl(gateway.base() + "/www/index.html"); // not the gateway's XML
		requestor.send();
		assertFalse(requestor.isSuccess());
	}

	@Test
	public void alarmStateIsStoredByTheResultCode() {
		ytnSharedPrefHelper prefs = ytnSharedPrefHelper.getInstance(context);
		// With a registration token set, the gateway accepts the request, and the stored state
		// must become the value sent, true.
		prefs.setC2DMRegisterId("token-1");
		YTNUtil.sendAlarmState(context, true);
		assertTrue(prefs.getSharedPreferences(ytnSharedPrefHelper.C2DM_REGISTOR_STATE, false));

		prefs.setC2DMRegisterId(null); // the gateway refuses a request without TKDATA
		YTNUtil.sendAlarmState(context, false);
		// The default here is true, so reading false shows that false was actually stored after
		// the gateway refused the request without a token.
		assertFalse(prefs.getSharedPreferences(ytnSharedPrefHelper.C2DM_REGISTOR_STATE, true));
	}
}
