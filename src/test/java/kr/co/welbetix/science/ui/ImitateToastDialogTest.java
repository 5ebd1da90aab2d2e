/*
 * Robolectric tests that build ImitateToastDialog through its chained setters, show it, and then
 * inspect the latest dialog Robolectric recorded together with the listener events it fired. The
 * show() helper attaches click and dismiss listeners that append to the shared events list, so
 * each assertion on that list also checks the order in which the callbacks fired. The tests cover
 * custom and default button captions, reversed buttons, and a form with no buttons that closes
 * itself once its interval in milliseconds has passed on the main looper.
 */
package kr.co.welbetix.science.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.welbetix.science.R;

@RunWith(RobolectricTestRunner.class)
public class ImitateToastDialogTest {
	private Activity activity;
	/**
	 * JUnit creates a fresh test instance for each test method, so this list starts empty in every
	 * test and collects events from every dialog that test shows.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Sets both listeners before showDialog so no callback is missed, then returns the dialog
	 * Robolectric last saw shown, whose views the tests read.
	 */
	private Dialog show(ImitateToastDialog dialog) {
		dialog.setClickListener((d, which) -> events.add("click " + which))
				.setDismissListener(d -> events.add("dismiss"))
				.showDialog();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns null for a button that is not VISIBLE, so a hidden button can be asserted by
	 * comparing with null.
	 */
	private static String caption(Dialog dialog, int id) {
		Button button = dialog.findViewById(id);
		return button.getVisibility() == View.VISIBLE ? button.getText().toString() : null;
	}

	@Test
	public void customCaptionsClickAndDismiss() {
		Dialog dialog = show(new ImitateToastDialog(activity, ImitateToastDialog.DialogType.Dialog_OkCancel, "알림!!", "내용")
				.setButtonCaptions(new String[]{"보기", "닫기"}));
		assertTrue(dialog.isShowing());
		assertEquals("알림!!", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
		assertEquals("내용", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
		assertEquals("보기", caption(dialog, R.id.custom_dialog_positive));
		assertEquals("닫기", caption(dialog, R.id.custom_dialog_negative));
		// Idling the main looper for 200 ms lets a dismiss that is posted or delayed after the
		// click run before isShowing and the event order are checked.
		dialog.findViewById(R.id.custom_dialog_negative).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
		assertEquals(List.of("click " + DialogInterface.BUTTON_NEGATIVE, "dismiss"), events);
	}

	@Test
	public void defaultCaptionsAndReversedButtons() {
		Dialog ok = show(new ImitateToastDialog(activity, ImitateToastDialog.DialogType.Dialog_Ok, "t", "m")
				.setButtonCaptions(new String[0]));
		assertEquals(activity.getString(android.R.string.ok), caption(ok, R.id.custom_dialog_positive));
		assertEquals(null, caption(ok, R.id.custom_dialog_negative));

		Dialog yesNo = show(new ImitateToastDialog(activity, ImitateToastDialog.DialogType.Dialog_YesNo, "t", "m")
				.reverseButtons(true));
		// With reversing on, the yes/no captions swap places: the positive button shows "no" and
		// the negative one shows "yes".
		assertEquals(activity.getString(android.R.string.no), caption(yesNo, R.id.custom_dialog_positive));
		assertEquals(activity.getString(android.R.string.yes), caption(yesNo, R.id.custom_dialog_negative));

		// two custom captions win over reversing
		Dialog okCancel = show(new ImitateToastDialog(activity, ImitateToastDialog.DialogType.Dialog_OkCancel, "t", "m")
				.setButtonCaptions(new String[]{"A", "B"}).reverseButtons(true));
		// Even with reversing on, the first of two custom captions stays on the positive button.
		assertEquals("A", caption(okCancel, R.id.custom_dialog_positive));
	}

	@Test
	public void toastClosesItselfAfterItsInterval() {
		Dialog toast = show(new ImitateToastDialog(activity, "알림", "저장되었습니다.", 1000));
		assertTrue(toast.isShowing());
		assertEquals(View.GONE, toast.findViewById(R.id.custom_dialog_buttons).getVisibility());
		// At 999 ms the 1000 ms toast is still up, and one more millisecond closes it. Only a
		// dismiss is recorded because no button was clicked.
		ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
		assertTrue(toast.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertFalse(toast.isShowing());
		assertEquals(List.of("dismiss"), events);
	}
}
