/*
 * Shopping cart screen with three tabs, each showing its own fragment in the cart_content
 * container. Each tab click goes through selectTab, which grays every label and then swaps in that
 * tab's fragment and marks its label green. Each fragment is created on first use and reused on
 * later switches, and tab 0 opens by default.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的购物车
 */
public class CartActivity extends BaseActivity {

	@ViewInject(R.id.cart_cart_tv)
	private TextView cartTv;
	@ViewInject(R.id.cart_tejiatuijian_tv)
	private TextView tejiatuijianTv;
	@ViewInject(R.id.cart_coudantuijian_tv)
	private TextView coudantuijianTv;
	
	/**
	 * Set in onCreate before initView, because selectTab begins its transaction on it.
	 */
	private FragmentManager fm;

	private CartFragment cartFragment;
	private TejiatuijianFragment tejiatuijianFragment;
	private CoudantuijianFragment coudantuijianFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayout sets the content view and injects the tab views.
		setLayout(this, R.layout.activity_cart);
		setTitle("我的购物车");
		fm = getSupportFragmentManager();
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Opens on the cart tab, with the cart label green and the others gray.
		selectTab(0);
	}
	
	@OnClick(R.id.cart_cart_ll)
	public void cartOnClick(View v){
		selectTab(0);
	}
	
	@OnClick(R.id.cart_tejiatuijian_ll)
	public void tejiaOnClick(View v){
		selectTab(1);
	}
	
	@OnClick(R.id.cart_coudantuijian_ll)
	public void coudanOnClick(View v){
		selectTab(2);
	}
	
	/**
	 * 选中tab
	 * @param tab 0购物车，1特价推荐，2凑单推荐
	 */
	private void selectTab(int tab){
		// Clears all labels first, so after the switch only the chosen tab stays green.
		resetColor();
		FragmentTransaction ft = fm.beginTransaction();
		switch (tab) {
		case 0:
			// Lazy creation keeps one instance per tab; replace detaches whatever fragment the
			// container held before.
			if(cartFragment == null){
				cartFragment = new CartFragment();
			}
			ft.replace(R.id.cart_content, cartFragment);
			cartTv.setTextColor(getResources().getColor(R.color.green));
			ft.commit();
			break;
		case 1:
			if(tejiatuijianFragment == null){
				tejiatuijianFragment = new TejiatuijianFragment();
			}
			ft.replace(R.id.cart_content, tejiatuijianFragment);
			tejiatuijianTv.setTextColor(getResources().getColor(R.color.green));
			ft.commit();
			break;
		case 2:
			if(coudantuijianFragment == null){
				coudantuijianFragment = new CoudantuijianFragment();
			}
			ft.replace(R.id.cart_content, coudantuijianFragment);
			coudantuijianTv.setTextColor(getResources().getColor(R.color.green));
			ft.commit();
			break;

		// An index outside 0 to 2 leaves every label gray and the started transaction uncommitted,
		// so the content stays the same.
		default:
			break;
		}
	}
	
	private void resetColor(){
		cartTv.setTextColor(getResources().getColor(R.color.gray));
		tejiatuijianTv.setTextColor(getResources().getColor(R.color.gray));
		coudantuijianTv.setTextColor(getResources().getColor(R.color.gray));
	}
	
}
