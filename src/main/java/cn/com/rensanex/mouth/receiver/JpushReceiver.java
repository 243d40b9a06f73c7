/*
 * Handles JPush broadcasts. The extras of each one get a "time" entry with the current
 * milliseconds. A received notification sets the application's hasUnreadMessage flag, and an
 * opened one starts MessageActivity with those extras and then clears the flag.
 */
package cn.com.rensanex.mouth.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.message.MessageActivity;
import cn.jpush.android.api.JPushInterface;

public class JpushReceiver extends BroadcastReceiver{
	
	private static final String TAG = "TalkReceiver";
	private NotificationManager nm;
	ZFApplication application = ZFApplication.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		bundle.putLong("time", System.currentTimeMillis());
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			application.hasUnreadMessage = true;
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MessageActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is required because the receiver's Context is not an Activity; CLEAR_TOP
			// finishes any activities above an existing MessageActivity in that task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			application.hasUnreadMessage = false;
		}
	}

}
