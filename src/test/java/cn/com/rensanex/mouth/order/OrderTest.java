package cn.com.rensanex.mouth.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.activity.mine.OrderDetailsActivity;
import cn.com.rensanex.mouth.activity.mine.OrderWuliuActivity;
import cn.com.rensanex.mouth.activity.setting.MyWuLiuActivity;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.call("reset");
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_name("demo");
		u.setUser_photo("");
		((ZFApplication) RuntimeEnvironment.getApplication()).setUser(u);
	}

	@Test
	public void ordersShowTheirStatesRefreshAndOpenDetails() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.main_home_gridView)).performItemClick(null, 2, 2);
		assertEquals(OrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		OrderActivity orders = orders(mine());
		ListView lv = (ListView) orders.findViewById(R.id.orderListView);
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		Wait.until("orders", () -> a.getCount() == 2);
		assertEquals("未确认 未发货 未付款", states(lv, a, 0));
		assertEquals("已确认 已发货 已付款", states(lv, a, 1));
		ServerRule.call("ship", 2);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		Wait.until("refreshed", () -> a.getCount() == 2 && states(lv, a, 0).equals("未确认 已发货 未付款"));
		click(a.getView(1, null, lv), R.id.orderDetailsBtn);
		OrderDetailsActivity d = start(OrderDetailsActivity.class, orders);
		ListView goods = (ListView) d.findViewById(R.id.orderdetailListView);
		Wait.until("order goods", () -> goods.getAdapter().getCount() == 2);
		assertEquals("张三", text(d, R.id.orderName));
		assertEquals("商品总额：￥405.00  优惠：￥0.00  实付：￥405.00", text(d, R.id.order_total_money));
		View g = goods.getAdapter().getView(1, null, goods);
		assertEquals("x3 ￥69.00", text(g, R.id.goodsNumber) + " " + text(g, R.id.goodsPrice));
	}

	@Test
	public void logisticsTrackShippedOrdersAndRefuseUnshipped() throws Exception {
		MainActivity main = mine();
		click(main.getWindow().getDecorView(), R.id.tvLogistics);
		MyWuLiuActivity my = start(MyWuLiuActivity.class, main);
		ListView shipped = (ListView) my.findViewById(R.id.list_view);
		Wait.until("shipped orders", () -> shipped.getAdapter().getCount() == 1);
		shipped.performItemClick(null, 0, 0);
		OrderWuliuActivity w = start(OrderWuliuActivity.class, my);
		ListView lines = (ListView) w.findViewById(R.id.activity_order_wuliu_list);
		Wait.until("tracking", () -> lines.getAdapter().getCount() == 5);
		assertEquals("信息来源：圆通速递   运单号：YT9000000001", text(w, R.id.wuliu_order_detail_list_header));
		assertTrue(lines.getAdapter().getItem(1).toString().endsWith(" 已签收，签收人：张三")); // newest first, as sent
		assertTrue(lines.getAdapter().getItem(4).toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 快件已揽收"));
		OrderActivity orders = orders(main);
		ListView lv = (ListView) orders.findViewById(R.id.orderListView);
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		Wait.until("orders", () -> a.getCount() == 2);
		click(a.getView(0, null, lv), R.id.orderWuliuBtn);
		assertEquals("未发货", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(orders).getNextStartedActivity());
		click(a.getView(1, null, lv), R.id.orderWuliuBtn);
		ServerRule.call("stop");
		try {
			start(OrderWuliuActivity.class, orders);
			Wait.until("failure shown", () -> "查询失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ServerRule.call("start");
		}
	}

	private static MainActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static OrderActivity orders(MainActivity main) {
		click(main.getWindow().getDecorView(), R.id.tvOrder);
		return start(OrderActivity.class, main);
	}

	private static String states(ListView lv, ListAdapter a, int i) {
		View row = a.getView(i, null, lv);
		return text(row, R.id.order_status) + " " + text(row, R.id.shopping_status) + " " + text(row, R.id.pay_status);
	}

	private static <T extends Activity> T start(Class<T> cls, Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v, int id) {
		assertTrue(v.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
