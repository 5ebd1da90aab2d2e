/*
 * Builds a CustomDialog in two steps. The Builder collects a title, a message and up to two button
 * texts with their listeners, and create() then inflates custom_dialog, fills the title and
 * message views and wires each button from what was collected. A button whose text was never set
 * is hidden. For the Dialog_Toast type the whole button row is hidden as well. A click on a shown
 * button calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
 * listener can serve both buttons.
 */
package kr.co.welbetix.science.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.welbetix.science.R;

/**
 * custom_dialog 레이아웃의 제목, 내용, 버튼 두 개로 된 대화상자. 닫는 일은 버튼의 리스너가 맡는다.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Resolves the string resource through the builder's context with getText, so a styled
		 * resource keeps its spans, and then stores it exactly as the CharSequence form does.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		/**
		 * Dialog_Toast 는 버튼 줄 없이 만든다.
		 */
		public CustomDialog create(ImitateToastDialog.DialogType type) {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, because Android throws if a window feature is
			// requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			// Only the row is hidden, and the buttons below are still wired, so for Dialog_Toast
			// their listeners stay attached but cannot be reached.
			if (type == ImitateToastDialog.DialogType.Dialog_Toast) {
				dialog.findViewById(R.id.custom_dialog_buttons).setVisibility(View.GONE);
			}
			setButton(dialog, R.id.custom_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.custom_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, int id, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// Null text marks a button that was never configured. That button is hidden and gets
			// no click listener; an empty string would still show a blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
