/*
 * Runs the app against the test server with native graphics on a 360 x 640 dp screen. It polls
 * until the home list and banner have data, renders the decor view to a PNG and prints the text on
 * screen. The server is stopped in the finally block even if loading or drawing throws.
 */
package cn.com.rensanex.mouth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mozu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server, launches MainActivity as the launcher does, lets the home page load, saves
 * target/first-screen.png, prints the visible texts and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void firstScreen() throws Exception {
		// The server is started by call instead of as a class rule, so the finally block below
		// decides when it stops.
		ServerRule.call("start");
		try {
			// The same action and category the launcher sends, so code that reads them sees a
			// normal start.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
			Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			// A 30 s wall-clock limit. The loop ends early once both views have rows. At the
			// deadline it goes on with whatever has loaded.
			long end = Instant.now().plusSeconds(30).toEpochMilli();
			while (Instant.now().toEpochMilli() < end && !(filled(activity.findViewById(R.id.main_home_3_listview))
					&& filled(activity.findViewById(R.id.adv_pager)))) {
				idle(200);
			}
			// Fifteen more 200 ms rounds, about 3 s, let late replies and images arrive before the
			// picture is taken.
			for (int i = 0; i < 15; i++) {
				idle(200);
			}
			View root = activity.getWindow().getDecorView();
			// A width of 0 means no layout pass has run. Measuring and laying out at the display
			// size, for example 360 x 640 px at density 1, gives the bitmap a real size.
			if (root.getWidth() == 0) {
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, dm.widthPixels, dm.heightPixels);
			}
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/first-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen picture: " + png.getAbsolutePath());
			System.out.println("Visible text:");
			printTexts(root);
		} finally {
			ServerRule.call("stop");
		}
	}

	/**
	 * Advances the paused main looper's clock by ms, running messages and delayed posts that fall
	 * due. It then sleeps the same real time so background network threads can deliver their
	 * results.
	 */
	private static void idle(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(ms);
	}

	/**
	 * Only an adapter view with at least one row, or a ViewPager with at least one page, counts as
	 * filled. Null and any other view give false.
	 */
	private static boolean filled(View v) {
		if (v instanceof AdapterView) {
			return ((AdapterView<?>) v).getAdapter() != null && ((AdapterView<?>) v).getAdapter().getCount() > 0;
		}
		return v instanceof ViewPager && ((ViewPager) v).getAdapter() != null && ((ViewPager) v).getAdapter().getCount() > 0;
	}

	private static void printTexts(View v) {
		// A hidden or wholly off-screen view is skipped together with its whole subtree, so only
		// text the picture can show is printed. Text that is blank after trimming is skipped too.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			System.out.println("  " + ((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
