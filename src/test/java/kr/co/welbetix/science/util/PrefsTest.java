/*
 * Round-trip test for ytnSharedPrefHelper. It checks the defaults of a fresh store, writes notice,
 * cellular, social-login, registration-id and permission-notice values, then gets a new helper
 * after resetPrefs and reads every value back from the stored file.
 */
package kr.co.welbetix.science.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.welbetix.science.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetPrefs();
	}

	@Test
	public void storedValuesPersistAcrossHelpers() throws Exception {
		ytnSharedPrefHelper prefs = ytnSharedPrefHelper.getInstance(context);
		// Defaults on a fresh store: notice version 0, no Twitter login, and the permission notice
		// still pending, which reads as true.
		assertEquals(0, prefs.getNoti().get(ytnSharedPrefHelper.NOTI_VERSION));
		assertFalse(prefs.isTwitterLogin());
		assertTrue(prefs.getFirstPermissionNotice());
		prefs.setNoti(3, true);
		prefs.setCellular(true);
		prefs.setTwitterInfo("science", "token", "verifier");
		// A Facebook name with a null token. After reload the name is kept, the token reads as
		// null, and isFacebookLogin is false.
		prefs.setFacebookInfo("science", null);
		prefs.setC2DMRegisterId("reg-1");
		prefs.setFirstPermissionNotice(false);

		TestSupport.resetPrefs(); // a new helper reads the same file
		prefs = ytnSharedPrefHelper.getInstance(context);
		assertEquals(3, prefs.getNoti().get(ytnSharedPrefHelper.NOTI_VERSION));
		assertEquals(true, prefs.getNoti().get(ytnSharedPrefHelper.NOTI_CONTINUE_CHECK));
		assertTrue(prefs.getCellular());
		assertEquals("verifier", prefs.getTwitterInfo().get(ytnSharedPrefHelper.TWITTER_OAUTH_VERIFIER));
		// After the token and verifier are stored, isTwitterLogin reads true from the new helper.
		assertTrue(prefs.isTwitterLogin());
		assertEquals("science", prefs.getFacebookInfo().get(ytnSharedPrefHelper.FACEBOOK_NAME));
		assertNull(prefs.getFacebookInfo().get(ytnSharedPrefHelper.FACEBOOK_OAUTH_TOKEN));
		assertFalse(prefs.isFacebookLogin());
		assertEquals("reg-1", prefs.getC2DMRegisterId());
		assertFalse(prefs.getFirstPermissionNotice());
	}
}
