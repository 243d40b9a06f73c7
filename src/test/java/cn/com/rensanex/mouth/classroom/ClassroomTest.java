/*
 * Drives the article screens end to end against the test server: the main screen's second tab
 * lists article columns, a column opens its article list, and a row in that list opens the
 * article. Each step clicks a list row, takes the intent the click recorded and builds the next
 * screen from it, so the screens are checked in the order a user reaches them.
 */
package cn.com.rensanex.mouth.classroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.widget.*;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.classroom.*;
import cn.com.rensanex.mouth.testutil.*;
import cn.com.rensanex.mozu.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Waits until the adapter holds exactly n items, then has Robolectric populate the rows so
	 * getChildAt can reach them; any other count keeps the wait going.
	 */
	private static ListView rows(Activity a, int id, int n) {
		ListView lv = (ListView) a.findViewById(id);
		Wait.until(n + " rows", () -> lv.getAdapter().getCount() == n);
		shadowOf(lv).populateItems();
		return lv;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks row pos and opens the screen it starts. */
	private static <T extends Activity> T open(Activity from, ListView lv, int pos, Class<T> screen) {
		// Passing the child view for pos hands the click listener the same view a real tap would.
		lv.performItemClick(lv.getChildAt(pos), pos, 0);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static void article(ArticleActivity a, String screenTitle, String title) {
		assertEquals(screenTitle, text(a.getWindow().getDecorView(), R.id.base_title));
		assertEquals(title, text(a.getWindow().getDecorView(), R.id.article_title_tv));
	}

	@Test
	public void classroomTabsListColumnsAndArticlesAndOpenThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.radioGroup)).check(R.id.radioButton2);
		Wait.idleFor(50);
		ListView cats = rows(main, R.id.article_cat_list, 2);
		assertEquals("瓷砖选购指南", text(cats.getChildAt(0), R.id.listitem_article_cat_tv));
		ArticleListActivity list = open(main, cats, 0, ArticleListActivity.class);
		assertEquals("瓷砖选购指南", text(list.getWindow().getDecorView(), R.id.base_title));
		ListView arts = rows(list, R.id.article_title_list, 2);
		assertEquals("抛光砖与釉面砖的区别", text(arts.getChildAt(0), R.id.listitem_article_newsest_title));
		assertEquals("抛光砖耐磨，釉面砖花色多。", text(arts.getChildAt(0), R.id.listitem_article_newsest_content));
		// The article title bar reads "专题栏目" here but "最新文章" when opened from the newest list
		// below, so the title follows the list the article came from.
		article(open(list, arts, 1, ArticleActivity.class), "专题栏目", "如何挑选仿古砖");

		// The recommended tab fills a second list, article_cat_list1, whose column 1 holds a
		// single article.
		main.findViewById(R.id.article_cat_tuijian_tv).performClick();
		Wait.idleFor(50);
		cats = rows(main, R.id.article_cat_list1, 2);
		list = open(main, cats, 1, ArticleListActivity.class);
		arts = rows(list, R.id.article_title_list, 1);
		article(open(list, arts, 0, ArticleActivity.class), "专题栏目", "智能马桶安装须知");

		main.findViewById(R.id.article_cat_newest_tv).performClick();
		Wait.idleFor(50);
		arts = rows(main, R.id.article_title_list, 5);
		assertEquals("确认坑距与电源位置。", text(arts.getChildAt(0), R.id.listitem_article_newsest_content));
		article(open(main, arts, 3, ArticleActivity.class), "最新文章", "抛光砖与釉面砖的区别");

		// An empty cat_id makes the list screen finish during setup instead of loading.
		Intent empty = new Intent(ZFApplication.getInstance(), ArticleListActivity.class).putExtra("cat_id", "").putExtra("cat_name", "x");
		assertTrue(Robolectric.buildActivity(ArticleListActivity.class, empty).setup().get().isFinishing());
	}
}
