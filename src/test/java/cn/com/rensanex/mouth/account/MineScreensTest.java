/*
 * Robolectric tests of screens under the Mine tab and of manifest entries that no screen opens,
 * run against the test server. The server is reset both before and after each test, so rows seeded
 * here do not reach other classes. Screens without an entry are started by class name only after
 * the manifest is shown to resolve them, which also proves they are declared.
 */
package cn.com.rensanex.mouth.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.*;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.coupon.*;
import cn.com.rensanex.mouth.activity.home.*;
import cn.com.rensanex.mouth.activity.mine.*;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.*;
import cn.com.rensanex.mozu.R;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
	@ClassRule
	public static ServerRule server = new ServerRule();
	private final ZFApplication app = ZFApplication.getInstance();

	@Before
	@After
	public void reset() throws Exception {
		ServerRule.call("reset");
	}

	/** Opens the screen the manifest names, as the system would. */
	private Activity open(String name) throws Exception {
		// The name is relative to the activity package, for example "home.HotActivity".
		Intent i = new Intent().setClassName(app, "cn.com.rensanex.mouth.activity." + name);
		// Fails with the name as the message when the manifest does not declare that class.
		assertNotNull(name, app.getPackageManager().resolveActivity(i, 0));
		// The class comes from the resolved component and is built by reflection as an Activity
		// subclass.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	@Test
	public void couponsShowEachStateAndTheRules() throws Exception {
		// Four coupon rows for user 2, added in this order.
		String[] rows = { "{id:11,user_id:2,yh_id:1,is_used:'1'}", "{id:12,user_id:2,yh_id:3,is_used:'0'}",
				"{id:13,user_id:2,yh_id:2,is_used:'0'}", "{id:14,user_id:2,yh_id:90,is_used:'0'}" };
		for (String r : rows) ServerRule.call("add", "user_coupons", r);
		// Defines coupon 90, which the last added row refers to.
		ServerRule.call("add", "coupons", "{yh_id:90,yh_type:'1',yh_name:'周年券',yh_price:'20',many:'200',start:3,end:30}");
		UserInfo u = new UserInfo();
		u.setUser_id(2);
		u.setUser_photo("");
		app.setUser(u);
		// Set beforehand so the test can see that opening the coupon screen clears it.
		app.hasNewYouhuiquan = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		Wait.idleFor(100);
		main.findViewById(R.id.tvCoupon).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// tvCoupon on the Mine page starts MyCrashActivity, which lists the coupons.
		MyCrashActivity a = Robolectric.buildActivity(MyCrashActivity.class, i).setup().get();
		assertFalse(app.hasNewYouhuiquan);
		ListView lv = (ListView) a.findViewById(R.id.mine_youhuiquan_list);
		Wait.until("coupons", () -> lv.getAdapter().getCount() == 4);
		shadowOf(lv).populateItems();
		List<String> states = new ArrayList<String>();
		for (int k = 0; k < 4; k++) states.add(((TextView) lv.getChildAt(k).findViewById(R.id.tvDistrict)).getText().toString());
		// Rows are read in list order and must show four different states, in exactly this order.
		assertEquals(Arrays.asList("已使用", "已过期", "可使用", "未开始"), states);

		a.findViewById(R.id.my_coupon_get).performClick();
		Wait.idleFor(50);
		// The rules are loaded into the WebView as HTML data, not from a URL, and only their start
		// is checked.
		String rules = shadowOf((WebView) a.findViewById(R.id.coupon_usage_wv)).getLastLoadDataWithBaseURL().data;
		assertTrue(rules, rules.startsWith("优惠券使用规则：<br/>1. 每张优惠券只能领取一次"));
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() throws Exception {
		Intent i = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The manifest must declare exactly one receiver for this action. It is then built by name
		// and given the broadcast directly.
		List<ResolveInfo> r = app.getPackageManager().queryBroadcastReceivers(i, 0);
		assertEquals(1, r.size());
		// Cleared first, so the assertion proves this onReceive did the registering.
		WXAPIFactory.registeredAppId = null;
		((BroadcastReceiver) Class.forName(r.get(0).activityInfo.name).newInstance()).onReceive(app, i);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}

	@Test
	public void screensWithoutAnEntryOpenFromTheManifest() throws Exception {
		Activity hot = open("home.HotActivity");
		ListView lv = (ListView) hot.findViewById(R.id.hot_Listview);
		// The hot list must show the 2 rows of the seed data.
		Wait.until("hot rows", () -> lv.getAdapter().getCount() == 2);

		Activity details = open("mine.MessageDetailsActivity");
		assertEquals("消息详情", ((TextView) details.findViewById(R.id.base_title)).getText().toString());

		ResetPasswordActivity reset = (ResetPasswordActivity) open("mine.ResetPasswordActivity");
		// Reset password opens on the message fragment. The email button swaps in the email
		// fragment once the looper runs.
		assertTrue(reset.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof ResetMessageFragment);
		reset.findViewById(R.id.email).performClick();
		Wait.idleFor(50);
		assertTrue(reset.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof ResetEmailFragment);
	}
}
