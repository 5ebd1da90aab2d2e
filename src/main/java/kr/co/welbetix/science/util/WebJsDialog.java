/*
 * Both public methods start from the same builder(). For an alert, OK confirms the JsResult. For a
 * confirm, a Cancel button is added that cancels it. In either case the JsResult is settled by
 * whichever way the user leaves the dialog.
 */
package kr.co.welbetix.science.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 웹페이지의 alert/confirm 을 네이티브 대화상자로 보여주고 JsResult 를 끝낸다.
 */
public class WebJsDialog {
	private Context context;

	public WebJsDialog(Context context)
	{
		this.context = context;
	}

	public void showWebAlert(String url, String message, final JsResult result)
	{
		builder(message, result).show();
	}

	public void showWebConfirm(String url, String message, final JsResult result)
	{
		builder(message, result)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing a dialog button dismisses the dialog without calling its
						// OnCancelListener, so the cancel has to be sent here as well.
						result.cancel();
					}
				})
				.show();
	}

	// 확인은 confirm, 뒤로가기로 닫으면 cancel 하므로 스크립트가 멈춘 채로 남지 않는다.
	private AlertDialog.Builder builder(String message, final JsResult result)
	{
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
	}
}
