/*
 * Runs the home page and the screens it opens against the ServerRule server: banner, blocks,
 * countdown, coupons, update check, member area and the service grid. Each test builds
 * MainActivity, waits on the view state it needs, clicks, and checks the intent recorded on the
 * application through next, often building the opened screen from that intent. The server is reset
 * before each test with apk version 1, and tests change the version or countdown hours through
 * ServerRule.call.
 */
package cn.com.rensanex.mouth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.DistrictCouponActivity;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.home.ActivityActivity;
import cn.com.rensanex.mouth.activity.home.HotActivity;
import cn.com.rensanex.mouth.activity.home.MapsActivity;
import cn.com.rensanex.mouth.activity.home.MemberAreaActivity;
import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.activity.message.MessageActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void reset() throws Exception {
		ServerRule.call("reset");
		// Version 1 is the base for the update test, which expects no dialog at 1 and one at 2.
		ServerRule.call("setApkVersion", 1);
	}

	@AfterClass
	public static void restore() throws Exception {
		ServerRule.call("reset");
		// Leaves the shared server reset and at version 100 once the class is done.
		ServerRule.call("setApkVersion", 100);
	}

	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static Intent next(Class<?> expected) {
		// The application shadow records starts from every activity, so the check works whichever
		// screen made the click; a click that started nothing fails with "nothing started".
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	public static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, next(c)).setup().get();
	}

	static void login() {
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_name("demo");
		ZFApplication.getInstance().setUser(u);
	}

	public static View row(ListView lv, int i) {
		// Waits until the unwrapped adapter holds more than i items, then builds row i straight
		// from it, so no layout is needed.
		Wait.until("rows", () -> wrapped(lv) != null && wrapped(lv).getCount() > i);
		return wrapped(lv).getView(i, null, lv);
	}

	static ListAdapter wrapped(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A list with headers or footers wraps its adapter; unwrapping makes i a data position.
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	public static void clickRow(AdapterView<?> lv, int i) {
		// No view is passed, and i doubles as the row id.
		lv.performItemClick(null, i, i);
	}

	static int colourOf(ImageView iv) {
		Drawable d = iv.getDrawable();
		// Reads pixel (1, 1) with the alpha byte masked off; anything but a bitmap gives -1, which
		// never equals a masked colour, so a wait on it keeps going.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) & 0xffffff : -1;
	}

	static int secondsLeft(Activity m) {
		int t = 0;
		for (int id : new int[] { R.id.time_tv1, R.id.time_tv2, R.id.time_tv3 })
			t = t * 60 + Integer.parseInt(((TextView) m.findViewById(id)).getText().toString());
		return t;
	}

	static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.no_update_btn) != null) return d;
		return null;
	}

	@Test
	public void homePageLoadsBannerBlocksCountdownPicturesAndCoupon() throws Exception {
		// The end is given in hours of the day, 3650 seconds past the current time.
		ServerRule.call("setActivityHours", 0, (LocalTime.now().toSecondOfDay() + 3650) / 3600.0); // 01:00:50 left: the hours show though the minutes read 00
		MainActivity m = main();
		ViewPager pager = (ViewPager) m.findViewById(R.id.adv_pager);
		Wait.until("banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		android.view.ViewGroup dots = (android.view.ViewGroup) m.findViewById(R.id.viewGroup);
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		// Moving to page 1 must move the focus dot with it.
		assertEquals(R.drawable.dot_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
		// The expected colour is the low 24 bits of the picture path's hashCode, so each picture
		// is identified by its path.
		Wait.until("banner picture", () -> colourOf(page) == ("/data/afficheimg/banner1.jpg".hashCode() & 0xffffff));
		page.performClick();
		assertEquals("1,2,3", next(PromotionActivity.class).getStringExtra("promotion"));

		View block = row((ListView) m.findViewById(R.id.main_home_3_listview), 0);
		// The home block data is also kept in the user_pref preferences.
		assertTrue(m.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("KEY_CACHE_HOME_CENTER_1", "").contains("large1.jpg"));
		block.findViewById(R.id.item_home_buttom_small_2).performClick();
		assertEquals("7,8", next(PromotionActivity.class).getStringExtra("promotion"));

		ImageView left = (ImageView) m.findViewById(R.id.item_home_two_img);
		Wait.until("special picture", () -> colourOf(left) == ("/data/afficheimg/special1.jpg".hashCode() & 0xffffff));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ivCoupon).getVisibility());

		Wait.until("countdown", () -> secondsLeft(m) > 0);
		int rest = secondsLeft(m);
		// 45 seconds of slack covers the time spent loading before the countdown shows.
		assertEquals(3650, rest, 45);
		// A later reading below the first shows the clock is ticking.
		Wait.until("tick", () -> secondsLeft(m) < rest);
	}

	@Test
	public void updateDialogOnlyForNewerVersionAndNoUpdateStopsAsking() throws Exception {
		main();
		// With no dialog expected there is no state to wait on, so a fixed idle gives the version
		// check time to finish.
		Wait.idleFor(800);
		assertNull(updateDialog());
		ServerRule.call("setApkVersion", 2);
		main();
		Wait.until("update dialog", () -> updateDialog() != null);
		Dialog d = updateDialog();
		d.findViewById(R.id.no_update_btn).performClick();
		assertFalse(d.isShowing());
		// Declining clears isDefaultUpdate on the application.
		assertFalse(ZFApplication.getInstance().isDefaultUpdate);
	}

	@Test
	public void addressOpensCityListAndTapShowsCity() {
		MainActivity m = main();
		m.findViewById(R.id.tvAddress).performClick();
		MapsActivity maps = open(MapsActivity.class);
		ListView lv = (ListView) maps.findViewById(R.id.cityListView);
		assertNotNull(row(lv, 2));
		clickRow(lv, 1);
		// Tapping row 1 shows its city on the home page and closes the city list.
		assertEquals("宁波市", ((TextView) m.findViewById(R.id.tvAddress)).getText().toString());
		assertTrue(maps.isFinishing());
	}

	@Test
	public void couponButtonNeedsLoginThenClaimsOnce() throws Exception {
		MainActivity m = main();
		View button = m.findViewById(R.id.ivCoupon);
		Wait.until("coupons", () -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		next(LoginActivity.class);
		login();
		button.performClick();
		Intent i = next(DistrictCouponActivity.class);
		Parcel p = Parcel.obtain(); // as the system starts it: the screen gets its own copy of the list, i keeps the unclaimed one
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		DistrictCouponActivity c = Robolectric.buildActivity(DistrictCouponActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
		ListView lv = (ListView) c.findViewById(R.id.lvDistrictCoupon);
		// Three coupons; the user claims the one in row 1.
		assertEquals(3, lv.getAdapter().getCount());
		View claimed = row(lv, 1);
		TextView claim = (TextView) claimed.findViewById(R.id.tvDistrict);
		claim.performClick();
		Wait.until("claimed", () -> "已领取".equals(claim.getText().toString()));
		assertEquals("领取成功,您还可以领取其他面额的优惠券", ShadowToast.getTextOfLatestToast());
		wrapped(lv).getView(1, claimed, lv); // the list binds the claimed row again
		assertEquals("已领取", claim.getText().toString());
		// Built from i, whose list still marks row 1 unclaimed, so the row offers the claim again
		// and the server refuses it; the text must not turn to claimed.
		DistrictCouponActivity again = Robolectric.buildActivity(DistrictCouponActivity.class, i).setup().get();
		TextView stale = (TextView) row((ListView) again.findViewById(R.id.lvDistrictCoupon), 1).findViewById(R.id.tvDistrict);
		stale.performClick();
		Wait.until("refused", () -> "亲,您已领取该张优惠券,一张只能领一次哦".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("已领取".equals(stale.getText().toString()));
		@SuppressWarnings("unchecked")
		ArrayList<CouponInfo> coupons = (ArrayList<CouponInfo>) i.getSerializableExtra("list");
		// A list with is_receive "1" for coupon 1 must bind that row as claimed from the start.
		coupons.get(1).setIs_receive("1");
		ListView third = (ListView) Robolectric.buildActivity(DistrictCouponActivity.class, new Intent(i).putExtra("list", coupons)).setup().get()
				.findViewById(R.id.lvDistrictCoupon);
		View received = row(third, 1);
		assertEquals("已领取", ((TextView) received.findViewById(R.id.tvDistrict)).getText().toString());
		View reused = wrapped(third).getView(0, received, third); // a recycled row for a coupon not yet claimed
		assertEquals("立即领取", ((TextView) reused.findViewById(R.id.tvDistrict)).getText().toString());
	}

	@Test
	public void countdownGoodsBuyOneAtActivityPriceAndExpiredIsRefused() throws Exception {
		MainActivity m = main();
		Wait.until("countdown", () -> secondsLeft(m) > 0);
		m.findViewById(R.id.item_home_two_img).performClick();
		Intent i = next(ActivityActivity.class);
		// The home page passes a positive duration; it is then replaced with a fixed 3621000 ms,
		// 1:00:21, so the display can be checked exactly.
		assertTrue(i.getLongExtra("duration", 0) > 0);
		ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class, new Intent(i).putExtra("duration", 3621000L)).setup().get();
		View r = row((ListView) a.findViewById(R.id.activity_lv), 0);
		TextView hours = (TextView) a.findViewById(R.id.activity_time_tv1);
		// Waits until the seconds field has been filled in by the countdown.
		Wait.until("tick", () -> !"00".equals(((TextView) a.findViewById(R.id.activity_time_tv3)).getText().toString()));
		assertEquals("01", hours.getText().toString()); // 01:00:20 left, the minutes still 00
		assertEquals("活动价:￥79", ((TextView) r.findViewById(R.id.activity_tv2)).getText().toString());
		r.findViewById(R.id.activity_pay).performClick();
		Intent buy = next(SureOrderActivity.class);
		@SuppressWarnings("unchecked")
		List<AddCartInfo> items = (List<AddCartInfo>) buy.getSerializableExtra("list");
		assertEquals(1, items.size());
		assertEquals(1, items.get(0).getGoods_id());
		// Buying from the countdown row goes straight to order confirmation with one item at the
		// activity price of 79.
		assertEquals("79.0", buy.getStringExtra("totalPrice"));
		// A one second duration runs out before the click, after which the pay button starts
		// nothing.
		ActivityActivity ending = Robolectric.buildActivity(ActivityActivity.class, new Intent(i).putExtra("duration", 1000L)).setup().get();
		Wait.idleFor(1500); // the countdown runs out
		row((ListView) ending.findViewById(R.id.activity_lv), 0).findViewById(R.id.activity_pay).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Start and end both 0 put the activity in the past, so the home block answers with a
		// toast instead of opening.
		ServerRule.call("setActivityHours", 0, 0);
		MainActivity m2 = main();
		Wait.idleFor(1500);
		m2.findViewById(R.id.item_home_two_img).performClick();
		assertEquals("活动已过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promotionsListTheirGoodsAndHotAdsOpenThem() {
		MainActivity m = main();
		ImageView right = (ImageView) m.findViewById(R.id.home_gridview_img);
		Wait.until("special pictures", () -> colourOf(right) == ("/data/afficheimg/special2.jpg".hashCode() & 0xffffff));
		right.performClick();
		Intent i = next(PromotionActivity.class);
		// The right picture opens the special promotion with its title.
		assertEquals("特价专区", i.getStringExtra("title"));
		assertEquals("special", i.getStringExtra("promotion"));
		PromotionActivity p = Robolectric.buildActivity(PromotionActivity.class, i).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.promationListView);
		row(lv, 3);
		assertEquals(4, lv.getAdapter().getCount());
		// Four goods, the last of them goods 8.
		assertEquals(8, ((SearchInfo) lv.getAdapter().getItem(3)).getGoods_id());

		HotActivity hot = Robolectric.buildActivity(HotActivity.class).setup().get();
		ListView hl = (ListView) hot.findViewById(R.id.hot_Listview);
		row(hl, 1);
		clickRow(hl, 1);
		i = next(PromotionActivity.class);
		// Hot row 1 opens a promotion by goods ids, 3 and 4, listed in that order.
		assertEquals("3,4", i.getStringExtra("promotion"));
		ListView ids = (ListView) Robolectric.buildActivity(PromotionActivity.class, i).setup().get().findViewById(R.id.promationListView);
		row(ids, 1);
		assertEquals(4, ((SearchInfo) ids.getAdapter().getItem(1)).getGoods_id());
	}

	@Test
	public void memberAreaShowsMemberPricesOnlyWhenLoggedIn() {
		MainActivity m = main();
		AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.main_home_gridView);
		clickRow(grid, 0);
		next(LoginActivity.class);
		// A guest is sent to login with a toast.
		assertEquals("亲还没有登录，登录后可查看", ShadowToast.getTextOfLatestToast());
		login();
		clickRow(grid, 0);
		MemberAreaActivity a = open(MemberAreaActivity.class);
		View r = row((ListView) a.findViewById(R.id.member_goods_lv), 0);
		assertEquals("会员价:￥89", ((TextView) r.findViewById(R.id.activity_tv4)).getText().toString());
	}

	@Test
	public void gridDialsServiceAndOpensOrdersAndMessagesAfterLogin() {
		MainActivity m = main();
		AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.main_home_gridView);
		clickRow(grid, 1);
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Grid cell 1 dials the service number without needing login.
		assertEquals("tel:01012345678", dial.getDataString());
		clickRow(grid, 2);
		next(LoginActivity.class);
		// Orders and messages need login; after login cells 2 and 3 open them.
		clickRow(grid, 3);
		next(LoginActivity.class);
		login();
		clickRow(grid, 2);
		next(OrderActivity.class);
		clickRow(grid, 3);
		next(MessageActivity.class);
	}
}
