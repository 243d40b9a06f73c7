package cn.com.rensanex.mouth.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.search.AddProductInfoActivity;
import cn.com.rensanex.mouth.activity.search.SearchFragment;
import cn.com.rensanex.mouth.activity.search.SearchResultActivity;
import cn.com.rensanex.mouth.home.HomeTest;
import cn.com.rensanex.mouth.model.KeywordInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void reset() throws Exception {
		ServerRule.call("reset");
	}

	static SearchResultActivity results(String keyword) {
		Intent i = HomeTest.next(SearchResultActivity.class);
		assertEquals(keyword, i.getStringExtra("keyword"));
		return Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
	}

	static ListView list(SearchResultActivity r) {
		ListView lv = (ListView) r.findViewById(R.id.searchListView);
		Wait.until("results", () -> lv.getCount() > 0);
		return lv;
	}

	static void toast(String text) {
		Wait.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchTabHotWordsHistoryAndResults() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		m.findViewById(R.id.ly_search).performClick();
		Wait.until("search tab", () -> m.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof SearchFragment);
		assertEquals(R.id.radioButton3, ((RadioGroup) m.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
		AdapterView<?> hot = (AdapterView<?>) m.findViewById(R.id.keywordListView);
		Wait.until("hot words", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		assertEquals("瓷砖", ((KeywordInfo) hot.getAdapter().getItem(0)).getKeyword());

		EditText kw = (EditText) m.findViewById(R.id.edKeyword);
		m.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		kw.setText("瓷砖");
		m.findViewById(R.id.searchBtn).performClick();
		results("瓷砖");
		HomeTest.clickRow(hot, 1);
		SearchResultActivity r = results("地板");
		c.pause().resume();
		ListView history = (ListView) m.findViewById(R.id.search_historical_lv);
		assertEquals("地板", history.getAdapter().getItem(0));
		assertEquals("瓷砖", history.getAdapter().getItem(1));

		ListView lv = list(r);
		assertEquals(2, lv.getCount());
		HomeTest.clickRow(lv, 1);
		assertEquals(4, ((SearchInfo) HomeTest.next(ProductDetailActivity.class).getSerializableExtra("info")).getGoods_id());
		int inCart = ZFApplication.getInstance().cartNum;
		HomeTest.row(lv, 0).findViewById(R.id.activity_pay).performClick();
		toast("添加到购物车成功");
		assertEquals(inCart + 1, ZFApplication.getInstance().cartNum);
	}

	@Test
	public void categoryPicturesOpenTheirGoods() {
		MainActivity m = HomeTest.main();
		int[] ids = { R.id.img_p4, R.id.img_p5, R.id.img_p6 };
		for (int k = 0; k < 3; k++) {
			m.findViewById(ids[k]).performClick();
			ListView lv = list(results("p" + (k + 4)));
			assertEquals(2, lv.getCount());
			assertEquals(2 * k + 1, ((SearchInfo) lv.getItemAtPosition(0)).getGoods_id());
		}
	}

	@Test
	public void noResultOffersWantItFormWhichChecksFieldsAndPosts() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", "月球石材");
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
		Wait.until("empty", () -> r.findViewById(R.id.goods_list_empty).getVisibility() == View.VISIBLE);
		r.findViewById(R.id.add_product).performClick();
		AddProductInfoActivity a = HomeTest.open(AddProductInfoActivity.class);
		View submit = a.findViewById(R.id.btnSubmite);
		String[] refusals = { "产品名称不能为空", "产品尺寸不能为空", "上架时间不能为空", "片数不能为空" };
		int[] fields = { R.id.edt_addProductNames, R.id.tv_addProductSize, 0, R.id.edt_addProductNumber };
		for (int k = 0; k < 4; k++) {
			submit.performClick();
			assertEquals(refusals[k], ShadowToast.getTextOfLatestToast());
			if (fields[k] != 0) {
				((TextView) a.findViewById(fields[k])).setText("k" + k);
			} else {
				a.findViewById(R.id.edt_addProductTime).performClick();
				((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				Wait.until("date", () -> ((TextView) a.findViewById(R.id.edt_addProductTime)).getText().toString().matches("\\d{4}-\\d+-\\d+"));
			}
		}
		submit.performClick();
		toast("提交成功，有产品上架时会及时通知您");
		HomeTest.next(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}
