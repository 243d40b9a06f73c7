package cn.com.rensanex.mouth.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the mine tests: the Mine tab, clicks, the next screen, toasts. */
class Steps {

	static ZFApplication app() {
		return (ZFApplication) RuntimeEnvironment.getApplication();
	}

	static void logIn(int id, String name, String phone) {
		UserInfo u = new UserInfo();
		u.setUser_id(id);
		u.setUser_name(name);
		u.setMobile_phone(phone);
		u.setUser_photo("");
		u.setUser_money("0.00");
		app().setUser(u);
	}

	static ActivityController<MainActivity> mine() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioGroup) c.get().findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		idle();
		return c;
	}

	static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void toast(final String text) {
		Wait.until("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void finished(final Activity a) {
		Wait.until(a.getClass().getSimpleName() + " closes", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
