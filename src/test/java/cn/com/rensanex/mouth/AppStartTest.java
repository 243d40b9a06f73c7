/*
 * A cold start without the test server: the application object is ZFApplication, and MainActivity
 * comes up with five tabs, the first one checked, HomeFragment in the content frame, and the home
 * banner, grid and address views inflated.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.home.HomeFragment;
import cn.com.rensanex.mozu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsFiveTabsAndTheHomePage() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ZFApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
		assertEquals(5, tabs.getChildCount());
		assertEquals(R.id.radioButton1, tabs.getCheckedRadioButtonId());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof HomeFragment);
		assertNotNull(main.findViewById(R.id.adv_pager));
		assertNotNull(main.findViewById(R.id.main_home_gridView));
		assertNotNull(main.findViewById(R.id.tvAddress));
	}
}
