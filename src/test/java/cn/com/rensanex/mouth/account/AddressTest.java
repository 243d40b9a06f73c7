/*
 * Robolectric tests of the shipping-address screens against the test server, which starts once for
 * the class and is reset before each test. They cover a logged-in user whose list lives on the
 * server, a later visit whose list load fails, and a guest whose addresses stay on the device,
 * each ending with a pick made from checkout through startActivityForResult. Helpers build each
 * next activity from the intent the previous one started, and they wait on adapter counts because
 * list replies arrive later.
 */
package cn.com.rensanex.mouth.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.view.View;
import android.widget.*;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.*;
import cn.com.rensanex.mouth.activity.mine.*;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.*;
import cn.com.rensanex.mozu.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void reset() throws Exception {
		// Restores the seed data, in which user 1 has exactly one address.
		ServerRule.call("reset");
	}

	/**
	 * Waits for exactly n adapter rows. populateItems then makes Robolectric create and attach the
	 * row views, so getChildAt returns rows and not null.
	 */
	private static ListView rows(Activity a, int n) {
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		Wait.until(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		shadowOf(lv).populateItems();
		return lv;
	}

	/**
	 * Pause then resume makes the screen fetch its list again. Waiting for a new adapter object
	 * keeps rows from passing on the old list's count.
	 */
	private static ListView reload(ActivityController<AddressActivity> c, int n) {
		ListView lv = (ListView) c.get().findViewById(R.id.list_view);
		Object old = lv.getAdapter();
		c.pause().resume();
		Wait.until("reload", () -> lv.getAdapter() != old);
		return rows(c.get(), n);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Always builds AddAddressActivity from the next started intent; both the add button and the
	 * edit button lead there.
	 */
	private static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(AddAddressActivity.class, i).setup().get();
	}

	/**
	 * Opens the region picker for the field, waits until its dialog's list has rows and picks row
	 * 0, so every address gets the first province, city and district.
	 */
	private static void pickRegion(Activity a, int id) {
		a.findViewById(id).performClick();
		Wait.until("regions", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.cityListView) != null;
		});
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cityListView);
		Wait.until("region rows", () -> lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
	}

	/** Fills the add screen after checking it refuses missing fields, and saves. */
	private static void fill(Activity a, String name) {
		// City before province is refused, and so is saving with empty fields; both are checked on
		// the blank screen. The regions are then picked in order, province, city, district.
		a.findViewById(R.id.city).performClick();
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.save_shipping_address).performClick();
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		pickRegion(a, R.id.province);
		pickRegion(a, R.id.city);
		pickRegion(a, R.id.district);
		((EditText) a.findViewById(R.id.consignee)).setText(name);
		((EditText) a.findViewById(R.id.tel)).setText("13700000000");
		((EditText) a.findViewById(R.id.address)).setText("学院路1号");
		a.findViewById(R.id.save_shipping_address).performClick();
		// Saving answers later, so the test waits for the screen to finish before checking the
		// success toast.
		Wait.until("saved", a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	private static SureOrderActivity checkout() {
		// One cart line, goods 1 x1 at 100, passed as the list and total that checkout reads from
		// its intent.
		AddCartInfo g = new AddCartInfo();
		g.setGoods_id(1);
		g.setGoods_number(1);
		g.setGoods_price("100");
		ArrayList<AddCartInfo> list = new ArrayList<AddCartInfo>();
		list.add(g);
		Intent i = new Intent(ZFApplication.getInstance(), SureOrderActivity.class).putExtra("list", list).putExtra("totalPrice", "100");
		return Robolectric.buildActivity(SureOrderActivity.class, i).setup().get();
	}

	/** Picks row pos in the address list opened from checkout; checkout shows it. */
	private static void choose(SureOrderActivity sure, int rows, int pos, String name) {
		sure.findViewById(R.id.ly_address).performClick();
		// Checkout must start the list for a result, with tag "1".
		Intent req = shadowOf(sure).getNextStartedActivityForResult().intent;
		assertEquals("1", req.getStringExtra("tag"));
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class, req).setup().get();
		ListView lv = rows(list, rows);
		// The row click both sets the result and finishes the list, checked at once without
		// waiting.
		lv.performItemClick(lv.getChildAt(pos), pos, 0);
		assertTrue(list.isFinishing());
		// Gives the list's result intent back to checkout, as the system would after the list
		// finishes.
		shadowOf(sure).receiveResult(req, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(name, ((TextView) sure.findViewById(R.id.tvAddressName)).getText().toString());
	}

	@Test
	public void userAddsTicksEditsDeletesAndChoosesAddresses() {
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_name("demo");
		u.setUser_photo("");
		ZFApplication.getInstance().setUser(u);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton5);
		Wait.idleFor(100);
		main.findViewById(R.id.tvAddress).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class, i).setup();
		AddressActivity a = c.get();
		ListView lv = rows(a, 1);
		// Row 0, the seeded address, carries the tick.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.checkid).getVisibility());

		a.findViewById(R.id.right_button2).performClick();
		fill(next(a), "王五");
		// The new address is row 1. Its address text joins the first region of each picker with
		// the typed street.
		lv = reload(c, 2);
		assertEquals("王五", text(lv.getChildAt(1), R.id.name));
		assertEquals("北京市北京市朝阳区学院路1号", text(lv.getChildAt(1), R.id.address));
		Wait.idleFor(300); // each render of the ticked row re-sends S_UpdateAddress: let those land first
		// Ticking row 1 makes it the default. The wait succeeds once the application's user has
		// address id 2.
		lv.getChildAt(1).findViewById(R.id.check_ib).performClick();
		Wait.until("new default", () -> ZFApplication.getInstance().getUserInfo().getAddress_id() == 2);

		// Edit opens the add screen filled in from row 0.
		lv.getChildAt(0).findViewById(R.id.btn_edit_address).performClick();
		Activity edit = next(a);
		assertEquals("张三", ((EditText) edit.findViewById(R.id.consignee)).getText().toString());
		((EditText) edit.findViewById(R.id.consignee)).setText("李四");
		edit.findViewById(R.id.save_shipping_address).performClick();
		Wait.until("edited", edit::isFinishing);
		lv = reload(c, 2);
		assertEquals("李四", text(lv.getChildAt(0), R.id.name));
		// After the edit the tick is still on row 1, so editing did not move the default.
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.checkid).getVisibility());

		SureOrderActivity sure = checkout();
		// A fresh checkout shows the new default's consignee once its address load finishes.
		Wait.until("default address", () -> "王五".equals(((TextView) sure.findViewById(R.id.tvAddressName)).getText().toString()));
		// Picking row 0 replaces the shown default with the edited consignee.
		choose(sure, 2, 0, "李四");

		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0)); // consumed: no pick under the dialog
		// Confirming in the dialog deletes row 0 of the list opened from Mine, which leaves only
		// the default address.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		rows(a, 1);
		assertEquals("王五", text(lv.getChildAt(0), R.id.name));
		a.findViewById(R.id.left_button).performClick(); // the ticked index now points past the list
		assertTrue(a.isFinishing());

		// Second visit from the same checkout. With one row left, unticking it and going back
		// returns an intent without "info", and checkout keeps the consignee it already showed.
		sure.findViewById(R.id.ly_address).performClick();
		Intent req = shadowOf(sure).getNextStartedActivityForResult().intent;
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class, req).setup().get();
		lv = rows(list, 1);
		lv.getChildAt(0).findViewById(R.id.check_ib).performClick(); // untick: no row is chosen
		list.findViewById(R.id.left_button).performClick();
		assertNull(shadowOf(list).getResultIntent().getSerializableExtra("info"));
		shadowOf(sure).receiveResult(req, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("李四", ((TextView) sure.findViewById(R.id.tvAddressName)).getText().toString());
	}

	@Test
	public void aFailedLoadOnALaterVisitHandsBackNoAddress() throws Exception {
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_photo("");
		ZFApplication.getInstance().setUser(u);
		// Opened with tag "1" directly, as checkout would open it.
		Intent i = new Intent(ZFApplication.getInstance(), AddressActivity.class).putExtra("tag", "1");
		rows(Robolectric.buildActivity(AddressActivity.class, i).setup().get(), 1);
		// With the server stopped, the next screen's list request fails.
		ServerRule.call("stop");
		try {
			AddressActivity again = Robolectric.buildActivity(AddressActivity.class, i).setup().get();
			Wait.idleFor(300); // the list call fails
			again.findViewById(R.id.left_button).performClick();
			assertTrue(again.isFinishing());
			// After a failed load, back returns no result intent at all, unlike the untick case,
			// which returns an intent without "info".
			assertNull(shadowOf(again).getResultIntent());
		} finally {
			// Restarted in finally so the class's server is up for the tests that follow.
			ServerRule.call("start");
		}
	}

	@Test
	public void guestKeepsAddressesOnTheDeviceAndChoosesOneAtCheckout() {
		// No user is set in this test, so the list opened from checkout starts empty and keeps its
		// rows on the device.
		SureOrderActivity sure = checkout();
		sure.findViewById(R.id.ly_address).performClick();
		Intent req = shadowOf(sure).getNextStartedActivityForResult().intent;
		ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class, req).setup();
		rows(c.get(), 0);
		c.get().findViewById(R.id.right_button2).performClick();
		fill(next(c.get()), "访客");
		// The saved guest address shows the same joined address text as the server path.
		ListView lv = reload(c, 1);
		assertEquals("北京市北京市朝阳区学院路1号", text(lv.getChildAt(0), R.id.address));
		lv.getChildAt(0).findViewById(R.id.btn_edit_address).performClick();
		Activity edit = next(c.get());
		((EditText) edit.findViewById(R.id.consignee)).setText("访客乙");
		edit.findViewById(R.id.save_shipping_address).performClick();
		lv = reload(c, 1);
		assertEquals("访客乙", text(lv.getChildAt(0), R.id.name));
		// The long click opens the delete dialog. Deleting empties the list, and a new address is
		// then added and picked, so checkout shows both its consignee and its full address.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		rows(c.get(), 0);
		c.get().findViewById(R.id.right_button2).performClick();
		fill(next(c.get()), "访客丙");
		choose(sure, 1, 0, "访客丙");
		assertEquals("北京市北京市朝阳区学院路1号", ((TextView) sure.findViewById(R.id.tvAddress)).getText().toString());
	}
}
