/*
 * Hosts the five tabs. Checking a RadioGroup button runs onCheckedChanged, which creates that
 * tab's fragment once and swaps it into fy_content. A broadcast receiver lets other screens switch
 * to the search or mine tab; any other received action, namely the cart one, refreshes the cart
 * badge from application.cartNum. Activity results are passed on to the single listener a fragment
 * registered with setListener.
 */
package cn.com.rensanex.mouth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.cart.CartFragment;
import cn.com.rensanex.mouth.activity.classroom.ClassRoomFragment;
import cn.com.rensanex.mouth.activity.home.HomeFragment;
import cn.com.rensanex.mouth.activity.mine.MineFragment;
import cn.com.rensanex.mouth.activity.search.SearchFragment;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主界面: 首页, 维修课堂, 搜索, 购物车, 我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The receiver is registered only between onCreate and onDestroy, so these broadcasts do
	 * nothing while this activity doesn't exist.
	 */
	public static final String ACTION_CHANGE_SEARCH = "cn.com.rensanex.mouth.ACTION_CHANGE_SEARCH";
	public static final String ACTION_CHANGE_MINE = "cn.com.rensanex.mouth.ACTION_CHANGE_MINE";

	/** 头像等页面的 onActivityResult 回调 */
	public interface OnForResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;

	@ViewInject(R.id.product_count)
	private TextView productCount;

	/**
	 * Index i here picks fragments[i] and the fragment type built in onCheckedChanged, in order
	 * from home through mine.
	 */
	private int[] tabIds = { R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5 };
	private Fragment[] fragments = new Fragment[5];
	/**
	 * Holds one listener at a time; a later setListener replaces the earlier one.
	 */
	private OnForResultListener listener;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_CHANGE_SEARCH.equals(action)) {
				radioGroup.check(R.id.radioButton3);
			} else if (ACTION_CHANGE_MINE.equals(action)) {
				radioGroup.check(R.id.radioButton5);
			} else {
				showCartNum();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_main);
		IntentFilter filter = new IntentFilter(ACTION_CHANGE_SEARCH);
		filter.addAction(ACTION_CHANGE_MINE);
		filter.addAction(Constant.CART_CONTENT);
		registerReceiver(receiver, filter);
		radioGroup.setOnCheckedChangeListener(this);
		// Runs after the listener is set, so this check reaches onCheckedChanged and shows the
		// first tab.
		radioGroup.check(R.id.radioButton1);
	}

	public void setListener(OnForResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == checkedId) {
				if (fragments[i] == null) {
					fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new ClassRoomFragment()
							: i == 2 ? new SearchFragment() : i == 3 ? new CartFragment() : new MineFragment();
				}
				// replace removes the previous tab's view, but its fragment object stays in
				// fragments and is reused next time. commitAllowingStateLoss avoids the exception
				// a plain commit throws after the state is saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.fy_content, fragments[i]).commitAllowingStateLoss();
			}
		}
	}

	private void showCartNum() {
		// Also runs on every resume, so a count changed on another screen shows when the user
		// comes back.
		productCount.setText(application.cartNum + "");
		productCount.setVisibility(application.cartNum > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCartNum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
