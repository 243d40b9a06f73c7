/*
 * Exercises the goods pages against a ServerRule server that is reset before every test: search
 * results lead to a goods page, and from there to comments, favourites, sharing and the cart. The
 * helpers chain together: search waits for result rows, detail clicks row 0 and builds the goods
 * page from the recorded intent, and click waits for the toast a click brings. Login is faked by
 * putting a UserInfo with id 1 on the application, so a test can run one part as a guest and the
 * rest as that user.
 */
package cn.com.rensanex.mouth.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartActivity;
import cn.com.rensanex.mouth.activity.home.ActivityActivity;
import cn.com.rensanex.mouth.activity.cart.CommentActivity;
import cn.com.rensanex.mouth.activity.cart.EditCommentActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.mine.CollectActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.search.SearchResultActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	@ClassRule
	public static ServerRule server = new ServerRule();
	private ZFApplication app;

	@Before
	public void setUp() throws Exception {
		// Tests add rows, collect goods and fill the cart, so the reset gives each test the seeded
		// data again.
		ServerRule.call("reset");
		app = (ZFApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the user straight on the application instead of going through the login screen; goods
	 * pages built later in the same test see this user.
	 */
	private void login() {
		UserInfo u = new UserInfo();
		u.setUser_id(1);
		u.setUser_name("demo");
		u.setUser_photo("");
		app.setUser(u);
	}

	private <T extends Activity> T start(Class<T> cls, Activity from) {
		// Reads the intent the last click recorded on from; asserting its class first makes a
		// click that opened the wrong screen fail here instead of during setup.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private void waitFor(String what, Callable<Boolean> c) {
		Wait.until(what, c);
	}

	/** Search results for the keyword; goods row 0 opened; its pictures loaded. */
	private ProductDetailActivity detail(String keyword) {
		final SearchResultActivity s = search(keyword);
		ListView lv = (ListView) s.findViewById(R.id.searchListView);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final ProductDetailActivity d = start(ProductDetailActivity.class, s);
		// The goods page starts before its data arrives, so callers wait until viewGroup has
		// children, which the test takes as the pictures being loaded.
		waitFor("pictures", new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) d.findViewById(R.id.viewGroup)).getChildCount() > 0;
			}
		});
		return d;
	}

	private SearchResultActivity search(String keyword) {
		final SearchResultActivity s = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putExtra("keyword", keyword)).setup().get();
		final ListView lv = (ListView) s.findViewById(R.id.searchListView);
		waitFor("results", new Callable<Boolean>() {
			public Boolean call() {
				// Laying the list out on every poll makes it create child views for rows that have
				// arrived; without it getChildCount stays 0 even with results.
				lv.layout(0, 0, 480, 2000);
				return lv.getChildCount() > 0;
			}
		});
		return s;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the toast it brings. */
	private void click(View v, final String text) {
		// Clearing the toasts first keeps an equal toast from an earlier click from ending the
		// wait at once.
		ShadowToast.reset();
		v.performClick();
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private int icon(Activity a) {
		// The collected and not collected states are told apart by the drawable resource the
		// background was created from.
		return shadowOf(a.findViewById(R.id.product_collect_button_new).getBackground()).getCreatedFromResId();
	}

	private int count(final ListView lv, final int n) {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer rows are subtracted so n counts data rows only; a page of 20
				// rows plus the load-more footer gives an adapter count of 21 and still matches n
				// = 20.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
		return n;
	}

	/** Adds rows 1..n to a server table, row i from the format with i filled in. */
	private void add(String table, String format, int n) throws Exception {
		// The format fills %d with i and %<d repeats the same i; for i = 5, "1%02d" gives goods id
		// 105.
		for (int i = 1; i <= n; i++) ServerRule.call("add", table, String.format(format, i));
	}

	/** Taps the list's "加载更多" footer. */
	private void loadMore(ListView lv) {
		// The footer is the adapter's last item; building its view directly and clicking it stands
		// in for scrolling down to it.
		TextView f = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("加载更多", f.getText().toString());
		f.performClick();
	}

	/** Drags the list down (scrolling it to the top, then pulling) and lets go. */
	private void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate at x 50: down at 10, moves to 200 and 400, up
		// at 400, all with one timestamp, a pull of 390 pixels.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	/** How many different rows the list holds. */
	private int distinct(ListView lv) {
		Set<String> s = new HashSet<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			s.add(JSON.toJSONString(lv.getAdapter().getItem(i)));
		return s.size();
	}

	@Test
	public void goodsPageShowsDetailPicturesAttrsRecommendationsAndTabs() {
		final ProductDetailActivity d = detail("仿古砖");
		assertEquals("仿古砖 600x600", text(d, R.id.goods_name));
		assertEquals("￥99.0", text(d, R.id.goods_show_price));
		assertEquals("示例陶瓷", text(d, R.id.brand_name));
		assertEquals(3, ((LinearLayout) d.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(3, ((ViewPager) d.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0.01);
		final ViewPager rec = (ViewPager) d.findViewById(R.id.recommend_product_pager);
		waitFor("recommendations and attrs", new Callable<Boolean>() {
			public Boolean call() {
				return rec.getAdapter().getCount() == 2 && d.findViewById(R.id.attr_area_ll).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("0.36㎡", text(d, R.id.attr_area));
		assertEquals("600x600", text(d, R.id.attr_size));
		// The expected figure is 99.0 / 0.36 = 275.00, the shown price over the area above.
		assertEquals("275.00元/㎡", text(d, R.id.price_per));
		GridView page = (GridView) rec.getChildAt(0);
		// Seven recommendations over two pages: six on the first grid, the one left over on the
		// second.
		assertEquals(6, page.getAdapter().getCount());
		assertEquals(1, ((GridView) rec.getChildAt(1)).getAdapter().getCount());
		// Clicking the first recommendation must open another goods page carrying goods 2 in its
		// info extra.
		page.performItemClick(null, 0, 0);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(2, ((SearchInfo) next.getSerializableExtra("info")).getGoods_id());
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());

		// The description web view loads its base URL with goods id 1 appended before any tab is
		// touched.
		assertEquals(Constant.PRODUCT_DETAIL_ONE + "1", shadowOf((WebView) d.findViewById(R.id.product_details_webView)).getLastLoadedUrl());
		((RadioButton) d.findViewById(R.id.goods_attribute)).performClick();
		waitFor("attributes", new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.desc_ll) != null && ((LinearLayout) d.findViewById(R.id.desc_ll)).getChildCount() == 2;
			}
		});
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.desc_ll);
		assertEquals("材质", ((TextView) rows.getChildAt(0).findViewById(R.id.attr_name)).getText().toString());
		assertEquals("佛山", ((TextView) rows.getChildAt(1).findViewById(R.id.attr_value)).getText().toString());
		((RadioButton) d.findViewById(R.id.related_article)).performClick();
		Wait.idleFor(100);
		assertEquals(Constant.PRODUCT_DETAIL_THREE + "1", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());

		// an area of 0 (and no size) keeps the area, size and per-㎡ rows hidden
		ProductDetailActivity zero = detail("恒温花洒");
		// Nothing becomes visible for this goods, so there is no state to wait on; a fixed idle
		// gives the detail call time to finish before the rows are checked.
		Wait.idleFor(500);
		assertEquals(View.GONE, zero.findViewById(R.id.attr_area_ll).getVisibility());
		assertEquals(View.GONE, zero.findViewById(R.id.attr_price_per_ll).getVisibility());
		assertEquals(View.GONE, zero.findViewById(R.id.attr_size_ll).getVisibility());
	}

	@Test
	public void goodsPageOutlivesAFailedDetailCall() throws Exception {
		SearchResultActivity s = search("仿古砖");
		ListView lv = (ListView) s.findViewById(R.id.searchListView);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		// The intent is taken before the server stops, so only the goods page's own calls fail;
		// the finally restarts it because the whole class shares the server.
		ServerRule.call("stop");
		try {
			Robolectric.buildActivity(ProductDetailActivity.class, i).setup();
			Wait.idleFor(300); // the detail call fails
			// getLatestDialog must be non-null here, so this requires that a dialog was shown and
			// is closed again once the call fails.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ServerRule.call("start");
		}
	}

	@Test
	public void collectButtonTogglesForUserAndAsksGuestToLogIn() {
		ProductDetailActivity guest = detail("抛光砖");
		// As a guest the collect button opens the login screen instead.
		guest.findViewById(R.id.product_collect_button_new).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		login();
		ProductDetailActivity d = detail("抛光砖");
		assertEquals(R.drawable.product_detail_new_collect, icon(d));
		click(d.findViewById(R.id.product_collect_button_new), "收藏成功");
		assertEquals(R.drawable.is_collect, icon(d));
		click(d.findViewById(R.id.product_collect_button_new), "取消收藏成功");
		assertEquals(R.drawable.product_detail_new_collect, icon(d));
		// a refusal leaves the icon: collected meanwhile from another page
		ProductDetailActivity other = detail("抛光砖");
		click(d.findViewById(R.id.product_collect_button_new), "收藏成功");
		click(other.findViewById(R.id.product_collect_button_new), "收藏失败");
		assertEquals(R.drawable.product_detail_new_collect, icon(other));
		// A fresh page from the 实木复合地板 search shows the collected icon from the start.
		assertEquals(R.drawable.is_collect, icon(detail("实木复合地板")));
	}

	@Test
	public void myCollectionListsRefreshesOpensAndUncollects() throws Exception {
		// 21 favourites (one page is 20): the seed's goods 3, newest, and 20 older ones
		add("goods", "{\"goods_id\":1%02d,\"goods_name\":\"样品%<d\",\"shop_price\":1.0,\"goods_img\":\"images/goods/1.jpg\"}", 20);
		// With ts = i, goods 120 is the newest of the added favourites and goods 101 the oldest.
		add("favourites", "{\"user_id\":1,\"goods_id\":1%02d,\"ts\":%<d}", 20);
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radioButton5)).performClick();
		Wait.idleFor(100);
		main.findViewById(R.id.tvCollect).performClick();
		CollectActivity c = start(CollectActivity.class, main);
		final ListView lv = (ListView) c.findViewById(R.id.collectListView);
		count(lv, 20);
		// The second page holds the single remaining favourite, and distinct shows it is not a
		// repeat of page one.
		loadMore(lv);
		count(lv, 21);
		assertEquals(21, distinct(lv));
		// There are no more favourites, so after the idle the count stays 21.
		loadMore(lv);
		Wait.idleFor(300);
		count(lv, 21);
		// The pull reloads from the first page, dropping back to 20 rows.
		pull(lv);
		count(lv, 20);
		lv.layout(0, 0, 480, 2000);
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, lv.getAdapter().getItemId(row));
		Intent open = shadowOf(c).getNextStartedActivity();
		// The seed's goods 3 is the newest favourite and comes first.
		assertEquals(3, ((SearchInfo) open.getSerializableExtra("info")).getGoods_id());
		Robolectric.buildActivity(ProductDetailActivity.class, open).setup();
		// After uncollecting goods 3, 20 favourites remain, so the list still counts 20 rows and
		// goods 120, the newest added one, moves to the top.
		click(lv.getChildAt(row).findViewById(R.id.listitem_collect_btn), "取消收藏成功");
		count(lv, 20);
		waitFor("goods 3 gone", new Callable<Boolean>() {
			public Boolean call() {
				return ((SearchInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getGoods_id() == 120;
			}
		});
	}

	@Test
	public void commentsListPostAndRefuseEmptyText() throws Exception {
		// 22 comments on goods 1: the seed's 2 and 20 older ones; one page is 20
		add("comments", "{\"id_value\":1,\"user_id\":2,\"user_name\":\"alice\",\"content\":\"旧评%d\",\"comment_rank\":4,\"ts\":%<d}", 20);
		ProductDetailActivity d = detail("仿古砖");
		d.findViewById(R.id.ly_comment).performClick();
		// The controller is kept so the comment screen can be paused and resumed later, as when
		// coming back from the editor.
		org.robolectric.android.controller.ActivityController<CommentActivity> cc = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(d).getNextStartedActivity()).setup();
		CommentActivity c = cc.get();
		ListView lv = (ListView) c.findViewById(R.id.commentListView);
		count(lv, 20);
		c.findViewById(R.id.right_button2).performClick();
		EditCommentActivity e = start(EditCommentActivity.class, c);
		// Submitting with no text must give a toast and keep the editor open.
		e.findViewById(R.id.btnSubmite).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!e.isFinishing());
		((EditText) e.findViewById(R.id.et_content)).setText("很好看");
		((RatingBar) e.findViewById(R.id.ratingBar)).setRating(3);
		click(e.findViewById(R.id.btnSubmite), "评论成功");
		assertTrue(e.isFinishing());
		// Resuming reloads from the first page; the new comment must be the top row with rating 3.
		cc.pause().resume();
		count(lv, 20);
		lv.layout(0, 0, 480, 2000);
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		assertEquals("很好看", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals(3f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0.01);
		loadMore(lv);
		// The 2 seeded comments, the 20 added and the new one make 23.
		count(lv, 23);
		assertEquals(23, distinct(lv));
		cc.pause().resume(); // back from another screen: from the first page again
		count(lv, 20);
		loadMore(lv);
		count(lv, 23);
		loadMore(lv);
		Wait.idleFor(300);
		count(lv, 23);
		pull(lv);
		count(lv, 20);
	}

	@Test
	public void shareSendsWebPageToWeChatWithThumbnail() {
		final ProductDetailActivity d = detail("仿古砖");
		waitFor("goods picture", new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.imageview) != null && ((android.widget.ImageView) d.findViewById(R.id.imageview)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		// buttons[i] is paired with scenes[i]: the first button sends to a chat session, the
		// second to the timeline.
		int[] buttons = { R.id.btn_share_weixin, R.id.btn_share_weixin_friend };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			// Cleared on each pass so the request read below cannot be left over from the previous
			// button.
			WXAPIFactory.lastShare = null;
			d.findViewById(R.id.product_detail_share).performClick();
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastShare;
			assertEquals(scenes[i], req.scene);
			assertEquals("http://www.shop.example/goods_intro.php?goods_id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("仿古砖 600x600", req.message.description);
			assertNotNull(req.message.thumbData);
		}
	}

	@Test
	public void addToCartFromGoodsPageSearchAndCountdownForGuestAndUser() {
		String imei = "860000000000001";
		// The telephony shadow and app.DEVICE_ID get the same id, so the guest has a device id
		// whichever is read.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		app.DEVICE_ID = imei;
		ProductDetailActivity d = detail("仿古砖");
		// The count badge stays hidden until the first add.
		assertEquals(View.GONE, d.findViewById(R.id.product_count).getVisibility());
		click(d.findViewById(R.id.add_product), "添加到购物车成功");
		assertEquals("1", text(d, R.id.product_count));
		assertEquals(View.VISIBLE, d.findViewById(R.id.product_count).getVisibility());
		assertCart(d, 1, "仿古砖 600x600");

		login();
		// After login, adding the same goods again takes the badge to 2 and the cart to 2 rows.
		d = detail("仿古砖");
		click(d.findViewById(R.id.add_product), "添加到购物车成功");
		assertEquals("2", text(d, R.id.product_count));
		assertCart(d, 2, "仿古砖 600x600");

		SearchResultActivity s = search("马桶");
		// The search row's own cart button adds without opening the goods page, making the third
		// item.
		click(((ListView) s.findViewById(R.id.searchListView)).getChildAt(0).findViewById(R.id.activity_pay), "添加到购物车成功");
		assertEquals(3, app.cartNum);

		// the countdown list from the home page: a row opens its goods page, which adds likewise
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// The countdown block may not be loaded yet, so the click is repeated on each poll until a
		// start is recorded; next is an array so the anonymous class can store the intent.
		waitFor("countdown", new Callable<Boolean>() {
			public Boolean call() {
				main.findViewById(R.id.item_home_two_img).performClick();
				return (next[0] = shadowOf(main).getNextStartedActivity()) != null;
			}
		});
		ActivityActivity act = Robolectric.buildActivity(ActivityActivity.class, next[0]).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.activity_lv);
		count(lv, 3);
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(null, row, lv.getAdapter().getItemId(row));
		d = start(ProductDetailActivity.class, act);
		assertEquals("仿古砖 600x600", text(d, R.id.goods_name));
		// The badge opens at 3, the cart total so far, and this add takes it to 4.
		assertEquals("3", text(d, R.id.product_count));
		click(d.findViewById(R.id.add_product), "添加到购物车成功");
		assertEquals("4", text(d, R.id.product_count));
		// The cart now has three rows, one of them the goods added from the 马桶 search.
		assertCart(d, 3, "智能马桶");
	}

	/** The cart button opens the cart, which lists n goods rows, one of them named name. */
	private void assertCart(Activity d, int n, String name) {
		d.findViewById(R.id.product_cart_button_new).performClick();
		CartActivity cart = start(CartActivity.class, d);
		ListView lv = (ListView) cart.findViewById(R.id.cartListView);
		count(lv, n);
		// A tall layout makes all n rows children so each name can be read.
		lv.layout(0, 0, 480, 4000);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < n; i++) names.append(((TextView) lv.getChildAt(i).findViewById(R.id.tvGoodName)).getText());
		// The joined names are the failure message, so a missing goods shows what the cart held
		// instead.
		assertTrue(names.toString(), names.indexOf(name) >= 0);
	}
}
