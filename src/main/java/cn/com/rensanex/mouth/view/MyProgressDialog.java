/*
 * Builds its layout in code: a translucent dark row holding a spinner and a white message, inside
 * a dialog themed by R.style.dialog. Callers set the message and the cancel rules, then show and
 * hide it through guarded methods.
 */
package cn.com.rensanex.mouth.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.rensanex.mozu.R;

/** A spinner with a message. */
public class MyProgressDialog extends Dialog {

	private TextView message;

	public MyProgressDialog(Context context) {
		super(context, R.style.dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels, for example 32 px at density 2. It is used for the outer padding and
		// for the gap between the spinner and the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setPadding(pad, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}

	public void setMyCancelable(boolean flag) {
		setCancelable(flag);
	}

	public void setMyTouchOutside(boolean flag) {
		setCanceledOnTouchOutside(flag);
	}

	public void setMyMessage(String msg) {
		message.setText(msg);
	}

	public void myShow() {
		// The guard makes repeated myShow calls harmless, and mydismiss guards the same way, so
		// callers need not track whether the dialog is up.
		if (!isShowing()) {
			show();
		}
	}

	public void mydismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
