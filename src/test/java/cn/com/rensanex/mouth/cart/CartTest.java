/*
 * Robolectric tests of the cart, the recommendation tabs, checkout and the payment reply, run
 * against the test server, which is reset before each test with user 1 logged in. Carts are seeded
 * through the same web service the app calls, and results are checked both on screen and by
 * reading the server back through data. WXAPIFactory.payErrCode decides the payment reply.
 * tearDown restores it to -1, the unpaid reply, so every test starts from that.
 */
package cn.com.rensanex.mouth.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartActivity;
import cn.com.rensanex.mouth.activity.cart.CartFragment;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;
import cn.com.rensanex.mozu.wxapi.WXPayEntryActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@ClassRule
	public static ServerRule server = new ServerRule();
	private ZFApplication app;

	@Before
	public void setUp() throws Exception {
		ServerRule.call("reset");
		app = (ZFApplication) RuntimeEnvironment.getApplication();
		// Every test starts as user 1. Tests that need another user log in again.
		logIn(1);
	}

	@After
	public void tearDown() {
		WXAPIFactory.payErrCode = -1;
	}

	@Test
	public void cartTicksRowsChangesQuantityAndDeletes() throws Exception {
		addToCart(2, 3, 4, 8); // seed cart: goods 7 x1 at 199; goods 2 is a mozu goods
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = cartTab(main, 3);
		// Row 1, the goods that may be bought only once, shows quantity 1.
		assertEquals("1", text(row(lv, 1), R.id.tvGoodNumber));
		assertEquals("0|￥0.00", totals(main)); // nothing ticked yet
		tick(lv, 0);
		// Ticking row 0 counts the seeded goods 7 line: 1 item, 199.
		assertEquals("1|￥199.00", totals(main));
		click(main, R.id.cart_total_select_ll);
		// Select-all ticks all three rows, 909 in total.
		assertEquals("3|￥909.00", totals(main));
		// 909 + 91 = 1000, so the message gives the amount still missing to reach 1000.
		assertEquals("还差91.00元即可获得50元优惠券，到特价或凑单区看看吧！", text(main, R.id.cart_get_coupon));
		click(row(lv, 1), R.id.add_product);
		assertEquals("该商品只能购买一件", ShadowToast.getTextOfLatestToast());
		click(row(lv, 2), R.id.add_product);
		// Row 2 goes from 8 to 9 when the server answers. The total rises by 69, from 909 to 978,
		// which is the unit price of goods 4.
		Wait.until("new quantity", () -> "￥978.00".equals(text(main, R.id.tvTotalPricePay)));
		click(main, R.id.cart_total_select_ll);
		// A second select-all unticks every row.
		assertEquals("0|￥0.00", totals(main));
		click(main, R.id.right_button2);
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
		tick(lv, 0);
		click(main, R.id.right_button2);
		// The deleted row leaves the adapter at once, before the server confirms the delete.
		assertEquals(2, lv.getAdapter().getCount());
		Wait.until("deleted", () -> "删除商品成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("￥0.00", text(main, R.id.tvTotalPricePay));
		click(main, R.id.accounts);
		assertEquals("您还没有选择要结算的商品", ShadowToast.getTextOfLatestToast());
		// The server agrees: two lines remain, and the second has 9.
		List<AddCartInfo> left = JSON.parseArray(data("S_CartList", "UserID", 1, "session_id", ""), AddCartInfo.class);
		assertEquals(2, left.size());
		assertEquals(9, left.get(1).getGoods_number());
	}

	@Test
	public void emptyCartNoticeGoesWhenGoodsArrive() throws Exception {
		logIn(2); // alice's cart is empty
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioGroup) c.get().findViewById(R.id.radioGroup)).check(R.id.radioButton4);
		idle();
		View empty = c.get().findViewById(R.id.ly_empty);
		Wait.until("empty notice", () -> empty.getVisibility() == View.VISIBLE);
		// The goods are added through the service behind the screen, and pause/resume makes the
		// cart fetch again.
		data("S_AddCart", "json", "[{\"user_id\":2,\"goods_id\":3,\"goods_number\":1}]");
		c.pause().resume();
		ListView lv = (ListView) c.get().findViewById(R.id.cartListView);
		Wait.until("cart row", () -> lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void recommendationTabsOpenGoodsAndHomeReturnsToMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		idle();
		click(main, R.id.tvCar);
		// tvCar on the Mine page starts CartActivity.
		CartActivity cart = start(CartActivity.class, main);
		click(cart, R.id.table_Index_home);
		assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		// The first goods of tab cart_tejiatuijian_ll (4 rows) is 1, and that of
		// cart_coudantuijian_ll (3 rows) is 2.
		assertEquals(1, goodsOfTab(cart, R.id.cart_tejiatuijian_ll, 4).getGoods_id());
		assertEquals(2, goodsOfTab(cart, R.id.cart_coudantuijian_ll, 3).getGoods_id());
	}

	@Test
	public void checkoutPlacesOrderAndUnpaidAnswerReturnsToMine() throws Exception {
		// Goods 4 x2 join the seeded goods 7 x1: 2 rows, 199 + 2 x 69 = 337.
		addToCart(4, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		cartTab(main, 2);
		click(main, R.id.accounts);
		assertEquals("您还没有选择要结算的商品", ShadowToast.getTextOfLatestToast());
		click(main, R.id.cart_total_select_ll);
		click(main, R.id.accounts);
		SureOrderActivity sure = start(SureOrderActivity.class, main);
		assertEquals(2, ((ListView) sure.findViewById(R.id.sureListView)).getAdapter().getCount());
		assertEquals("￥337.00", text(sure, R.id.totalPrice));
		ListView coupons = (ListView) sure.findViewById(R.id.sure_order_youhuiquan_lv);
		// Waits for the default address and the one usable coupon to load.
		Wait.until("address and coupon", () -> "张三".equals(text(sure, R.id.tvAddressName)) && coupons.getAdapter().getCount() == 1);
		click(row(coupons, 0), R.id.item_coupon_select);
		// The coupon takes 30 off, 337 - 30 = 307, which matches bonus 30.00 on the stored order.
		assertEquals("￥307.00", text(sure, R.id.totalPrice2));
		click(sure, R.id.submitOrderBtn);
		Wait.until("order", () -> app.order != null);
		Intent pay = shadowOf(sure).getNextStartedActivity();
		// The default payErrCode of -1 reaches the payment entry screen as its error code.
		assertEquals(-1, pay.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		assertEquals("支付失败,去我的订单完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
		idle(); // the running MainActivity (singleTask, so it is the one brought back) shows Mine
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
		assertEquals(R.id.radioButton5, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
		String id = app.order.getOrder_id();
		// The unpaid reply still updates weixin_status. pay_status stays 0, and the ordered lines
		// have left the cart.
		Wait.until("weixin_status", () -> "update".equals(order(id).getString("weixin_status")));
		JSONObject o = order(id);
		assertEquals("0|30.00|307.00", o.get("pay_status") + "|" + o.get("bonus") + "|" + o.get("order_amount"));
		assertEquals("[]", data("S_CartList", "UserID", 1, "session_id", ""));
	}

	@Test
	public void buyNowNeedsAnAddressAndPaidAnswerUpdatesTheOrder() throws Exception {
		logIn(2); // alice has no address
		CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		// Opens goods 1 from that tab. The intent was only peeked, so getNextStartedActivity below
		// still returns it.
		goodsOfTab(cart, R.id.cart_tejiatuijian_ll, 4);
		Intent goods = shadowOf(cart).getNextStartedActivity();
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, goods).setup().get();
		click(detail, R.id.now_pay);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		SureOrderActivity sure = Robolectric.buildActivity(SureOrderActivity.class, buy).setup().get();
		// Buy now checks out just that goods, at 99.
		assertEquals("￥99.00", text(sure, R.id.totalPrice));
		// Gives the address load, which finds nothing for this user, time to finish.
		Wait.idleFor(500);
		click(sure, R.id.submitOrderBtn);
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		logIn(1);
		// The same buy intent, now as user 1 with an address and with a paid reply of 0.
		WXAPIFactory.payErrCode = 0;
		SureOrderActivity sure1 = Robolectric.buildActivity(SureOrderActivity.class, buy).setup().get();
		Wait.until("address", () -> "张三".equals(text(sure1, R.id.tvAddressName)));
		click(sure1, R.id.submitOrderBtn);
		Wait.until("order", () -> app.order != null);
		String id = app.order.getOrder_id();
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(sure1).getNextStartedActivity()).setup().get();
		// A paid reply clears app.order. The stored order then has pay_status 2, and no coupon
		// stays selected.
		Wait.until("paid", () -> app.order == null);
		assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, order(id).getIntValue("pay_status"));
		assertEquals("1", order(id).getJSONArray("goods").getJSONObject(0).getString("goods_id"));
		assertNull(app.coupon);
	}

	/** The goods of a recommendation tab: waits for count rows, opens the first, returns its goods. */
	private SearchInfo goodsOfTab(CartActivity cart, int tab, int count) {
		click(cart, tab);
		ListView lv = (ListView) cart.findViewById(R.id.goods_list_lv);
		Wait.until("recommended goods", () -> lv.getAdapter().getCount() == count);
		lv.performItemClick(null, 0, 0);
		// Peeks instead of taking, so the intent stays queued for a caller that reads it next.
		Intent i = shadowOf(cart).peekNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
		return (SearchInfo) i.getSerializableExtra("info");
	}

	private ListView cartTab(MainActivity main, int rows) throws Exception {
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton4);
		idle();
		ListView lv = (ListView) main.findViewById(R.id.cartListView);
		Object cart = main.getSupportFragmentManager().findFragmentById(R.id.fy_content);
		// Reflection reads CartFragment's private couponList. A non-null value shows the
		// gift-coupon reply has arrived.
		java.lang.reflect.Field coupons = CartFragment.class.getDeclaredField("couponList");
		coupons.setAccessible(true);
		Wait.until("cart rows and gift coupons", () -> lv.getAdapter().getCount() == rows && coupons.get(cart) != null);
		return lv;
	}

	private void logIn(int id) {
		UserInfo u = new UserInfo();
		u.setUser_id(id);
		u.setUser_photo("");
		app.setUser(u);
	}

	/** Adds goods to user 1's cart: pairs of goods id and number. */
	private void addToCart(int... idNumber) {
		// addToCart(4, 2) sends [{"user_id":1,"goods_id":4,"goods_number":2}]. An odd number of
		// arguments throws ArrayIndexOutOfBoundsException when it reads the last pair's number.
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < idNumber.length; i += 2) {
			json.append(i > 0 ? "," : "").append("{\"user_id\":1,\"goods_id\":").append(idNumber[i]).append(",\"goods_number\":").append(idNumber[i + 1]).append('}');
		}
		data("S_AddCart", "json", json.append(']').toString());
	}

	private JSONObject order(String id) {
		return JSON.parseObject(data("S_OrdersDetail", "Order_ID", id));
	}

	/** Calls the web service as the app does and returns the answer's data. */
	private static String data(String op, Object... kv) {
		// kv alternates names and values, for example ("Order_ID", id).
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		// A one-slot array lets the lambda store the reply. String.valueOf makes a null reply end
		// the wait too.
		String[] out = new String[1];
		WebServiceUtils.callWebService(op, map, r -> out[0] = String.valueOf(r));
		Wait.until(op, () -> out[0] != null);
		return JSON.parseObject(out[0]).getString("data");
	}

	private static <T extends Activity> T start(Class<T> cls, Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh row view from the adapter, not the one on screen. Clicking it runs the
		// listeners the adapter binds.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void tick(ListView lv, int i) {
		click(row(lv, i), R.id.cart_item_select);
	}

	private static String totals(Activity a) {
		return text(a, R.id.tvTotalNum) + "|" + text(a, R.id.tvTotalPricePay);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void click(View v, int id) {
		// performClick returns true only when a click listener ran, so a missing handler fails the
		// test. The main looper is then drained so posted screen updates land.
		assertTrue(v.findViewById(id).performClick());
		idle();
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
