/*
 * Hosts two coupon tabs in a single container. A text view acts as each tab header, and clicking a
 * header calls selectTab, which swaps the matching fragment into the container through one
 * transaction. It also highlights that header in green and returns the other to gray. Both
 * fragments are created on first use and then reused on later switches. Opening the screen clears
 * the application's new-coupon flag and shows tab 0.
 */
package cn.com.rensanex.mouth.activity.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 优惠券
 */
public class MyCrashActivity extends BaseActivity {

	@ViewInject(R.id.my_coupon_container)
	private FrameLayout container;
	@ViewInject(R.id.my_coupon_get)
	private TextView getCouponTv;
	@ViewInject(R.id.my_coupon_mine)
	private TextView myCouponTv;

	private MyCouponFragment couponFragment;
	private UsageCouponFragment usageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_crash);

		setTitle("我的优惠券");
		// Opening this screen counts as having seen new coupons, so the shared flag is cleared
		// here.
		application.hasNewYouhuiquan = false;

		// Tab 0, the user's own coupons, is the default page.
		selectTab(0);
	}

	@OnClick(R.id.my_coupon_get)
	public void rightOnClick(View v) {
		selectTab(1);
	}

	@OnClick(R.id.my_coupon_mine)
	public void leftOnClick(View v) {
		selectTab(0);
	}

	/**
	 * 切换显示的页面
	 * 
	 * @param index
	 *            Fragment的Index
	 */
	private void selectTab(int index) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both headers are set to gray first, so that after the switch exactly one header, the
		// selected one, is green.
		resetColor();
		switch (index) {
		case 0:
			// The fragment is created only once and then kept, so switching back replaces the
			// container with the same instance rather than a new one.
			if (couponFragment == null) {
				couponFragment = new MyCouponFragment();
			}
			// replace drops whatever fragment is in the container and puts this one in its place.
			transaction.replace(R.id.my_coupon_container, couponFragment);
			myCouponTv.setTextColor(getResources().getColor(R.color.green));
			break;

		case 1:
			if (usageFragment == null) {
				usageFragment = new UsageCouponFragment();
			}
			transaction.replace(R.id.my_coupon_container, usageFragment);
			getCouponTv.setTextColor(getResources().getColor(R.color.green));
			break;
		}

		// An index other than 0 or 1 still commits an empty transaction and leaves both headers
		// gray.
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (usageFragment != null) {
			transaction.hide(usageFragment);
		}
		if (couponFragment != null) {
			transaction.hide(couponFragment);
		}
	}

	private void resetColor() {
		getCouponTv.setTextColor(getResources().getColor(R.color.gray));
		myCouponTv.setTextColor(getResources().getColor(R.color.gray));
	}
}
