/*
 * Exercises the message centre: listing the received messages, pull-to-refresh, a customization
 * request form checked field by field, and JPush notifications that set the unread badge and open
 * the message screen. Before each test the server rule is reset, and a fixed user with id 1 is
 * installed on the application singleton. Helpers find a tab's ListView among the activity's
 * fragments and poll it until it holds an expected number of titles. Another helper simulates a
 * downward drag that triggers a refresh.
 */
package cn.com.rensanex.mouth.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.message.*;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.*;
import cn.com.rensanex.mozu.R;
import cn.jpush.android.api.JPushInterface;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@ClassRule
	public static ServerRule server = new ServerRule();
	/**
	 * The application singleton; tests set the user on it and read its unread flag directly.
	 */
	private final ZFApplication app = ZFApplication.getInstance();

	@Before
	public void reset() throws Exception {
		ServerRule.call("reset");
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_name("demo");
		u.setUser_photo("");
		app.setUser(u);
	}

	/**
	 * Returns null while the tab's fragment is not yet attached; titles() treats that as not
	 * ready.
	 */
	private static ListView list(MessageActivity a, Class<?> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f)) return (ListView) f.getView().findViewById(R.id.fragment_message_listview);
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<String> titles(MessageActivity a, Class<?> tab, int n) {
		List<String> t = new ArrayList<String>();
		Wait.until(n + " messages", () -> {
			ListView lv = list(a, tab);
			if (lv == null) return false;
			// The list's adapter is a HeaderViewListAdapter, so the inner adapter is unwrapped to
			// count only the messages; each item is a map with a "title" key.
			Adapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			// The list is cleared on every poll, so the returned titles are the snapshot that
			// ended the wait.
			t.clear();
			for (int i = 0; i < ad.getCount(); i++) t.add(((Map<String, String>) ad.getItem(i)).get("title"));
			return t.size() == n;
		});
		return t;
	}

	private static void pull(ListView lv) {
		// A down, a 590-pixel move downward and an up at the same x mimic a pull-down; the list's
		// own touch handling decides whether that starts a refresh.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static void check(MessageActivity a, String toast) {
		a.findViewById(R.id.btnSubmite).performClick();
		// The toast is read immediately after the click, so validation must run synchronously
		// within it.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private ActivityController<MainActivity> mine() {
		// setup() takes the activity through create, start and resume; checking the fifth radio
		// button switches to the mine tab, and the short idle lets it settle.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioGroup) c.get().findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		Wait.idleFor(100);
		return c;
	}

	@Test
	public void messageCentreListsRefreshesAndTakesACustomizationRequest() throws Exception {
		MainActivity main = mine().get();
		main.findViewById(R.id.tvMessage).performClick();
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("订单已发货", "欢迎光临"), titles(a, YishoudaoFragment.class, 2));
		// The server is asked to ship, after which a pull must grow the received list to three
		// entries with the shipping message on top.
		ServerRule.call("ship", 2);
		pull(list(a, YishoudaoFragment.class));
		assertEquals("订单已发货", titles(a, YishoudaoFragment.class, 3).get(0));

		a.findViewById(R.id.message_wantdingzhi).performClick();
		Wait.idleFor(50);
		// Empty fields are reported in form order: name, size, date and then count; filling one
		// field moves the error to the next.
		check(a, "产品名称不能为空");
		((EditText) a.findViewById(R.id.edt_addProductNames)).setText("仿古砖");
		check(a, "产品尺寸不能为空");
		((EditText) a.findViewById(R.id.tv_addProductSize)).setText("600x600");
		check(a, "上架时间不能为空");
		a.findViewById(R.id.edt_addProductTime).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.idleFor(50);
		check(a, "片数不能为空");
		((EditText) a.findViewById(R.id.edt_addProductNumber)).setText("20");
		a.findViewById(R.id.btnSubmite).performClick();
		// A successful submit shows up as the single entry of the customization tab, titled with
		// the product name, and that tab becomes the visible one.
		List<String> pushed = titles(a, DingzhituisongFragment.class, 1);
		assertEquals("提交成功，有产品上架时会及时通知您", ShadowToast.getTextOfLatestToast());
		assertEquals("定制：仿古砖", pushed.get(0));
		assertTrue(list(a, DingzhituisongFragment.class).isShown());
	}

	/** Delivers a JPush broadcast as the host does: to the receiver that the manifest registers for it. */
	private void push(String action, String extra) {
		// The category has to match for the registered receiver to get the broadcast; idling the
		// main looper then runs the receiver and anything it posts.
		app.sendBroadcast(new Intent(action).addCategory("cn.com.rensanex.mozu").putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新品上架")
				.putExtra(JPushInterface.EXTRA_ALERT, "仿古砖到货").putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMarksUnreadAndOpeningItShowsItFirst() throws Exception {
		ActivityController<MainActivity> c = mine();
		View badge = c.get().findViewById(R.id.mine_has_unread_message);
		assertEquals(View.GONE, badge.getVisibility());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
		// The badge is asserted only after a pause and resume, so the mine screen reads the unread
		// flag again when it comes back.
		c.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		// Opening the notification clears the unread flag and starts MessageActivity from the
		// application context.
		assertFalse(app.hasUnreadMessage);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, i).setup().get();
		// With an empty extra, the pushed notification is listed first in the received tab, ahead
		// of the two stored messages.
		assertEquals(Arrays.asList("新品上架", "订单已发货", "欢迎光临"), titles(a, YishoudaoFragment.class, 3));

		// An extra of type "order" yields a message screen that lists only the two stored
		// messages, without the pushed one.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"order\"}");
		a = Robolectric.buildActivity(MessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("订单已发货", "欢迎光临"), titles(a, YishoudaoFragment.class, 2));
	}
}
