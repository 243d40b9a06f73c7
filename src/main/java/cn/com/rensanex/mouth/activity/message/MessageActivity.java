/*
 * Hosts a three-tab message screen whose fragments share one container: received messages, pushed
 * custom messages and a form to request custom pushes. selectTab hides every fragment already
 * created and greys all tab labels. It then creates the chosen fragment on first use, or shows the
 * existing one, and colours its label green, all inside one transaction. Opening the activity
 * clears the application's unread flag. Push extras from the launching intent are kept to seed the
 * received tab.
 */
package cn.com.rensanex.mouth.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mozu.R;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MessageActivity extends BaseActivity {

	private FrameLayout container;
	private TextView yishoudaoTv;
	private TextView dingzhituisongTv;
	private TextView wantdingzhiTv;

	private Fragment yishoudaoFragment;
	private Fragment dingzhituisongFragment;
	private Fragment wantdingzhiFragment;
	
	/**
	 * Push extras handed to YishoudaoFragment; stays null unless the intent carried extras whose
	 * EXTRA_EXTRA JSON has no type key.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application.hasUnreadMessage = false;
		setLayout(this, R.layout.activity_message);
		setTitle("消息中心");

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			JSONObject jsonObject = JSON.parseObject(
                       b.getString(JPushInterface.EXTRA_EXTRA)) ;
			System.out.println(b.getString(JPushInterface.EXTRA_EXTRA));
			// Only extras without a type key are forwarded, so pushes that carry a type do not add
			// a row to the received list.
			if (!jsonObject.containsKey("type")) {
				bundle = b;
			}
		}
		
		
		initView();
		
	}

	@Override
	public void onBack(View view) {

		super.onBack(view);
		// After the base back handling, MainActivity is started explicitly, so leaving the message
		// center lands on the main screen.
		startActivity(new Intent(this,MainActivity.class));
		
	}
	private void initView() {
		container = (FrameLayout) findViewById(R.id.message_fragment_content);
		yishoudaoTv = (TextView) findViewById(R.id.message_yishoudao_tv);
		dingzhituisongTv = (TextView) findViewById(R.id.message_dingzhituisong_tv);
		wantdingzhiTv = (TextView) findViewById(R.id.message_wantdingzhi_tv);

		// Tab 0 is built at start, so the received list is shown first and gets the push bundle if
		// one was kept.
		selectTab(0);

	}

	@OnClick(R.id.message_yishoudao)
	public void yishoudaoOnClick(View v) {
		selectTab(0);
	}

	@OnClick(R.id.message_dingzhituidong)

	public void dingzhituidongOnClick(View v) {

		selectTab(1);
	}
	@OnClick(R.id.message_wantdingzhi)
	public void wantdingzhiOnClick(View v) {

		selectTab(2);
	}
	
	/**
	 * Called by WantdingzhiFragment after a successful submission to switch to the pushed-messages
	 * tab.
	 */
	public void toDingzhituisong(){
		selectTab(1);
	}

	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every existing fragment first keeps exactly one visible; fragments are only
		// hidden, never removed, so each keeps its loaded list across tab switches.
		hideFragment(transaction);
		resetColor();
		switch (index) {
		case 0:
			if (yishoudaoFragment == null) {
				yishoudaoFragment = new YishoudaoFragment();
				transaction.add(R.id.message_fragment_content,
						yishoudaoFragment);
				if(bundle != null){
					// Arguments are attached before commit, so they are present when the fragment
					// builds its view; they are applied only when that fragment is first created.
					yishoudaoFragment.setArguments(bundle );
				}
			} else {
				transaction.show(yishoudaoFragment);
			}
			yishoudaoTv.setTextColor(getResources().getColor(R.color.green));

			break;
		case 1:

			if (dingzhituisongFragment == null) {
				dingzhituisongFragment = new DingzhituisongFragment();
				transaction.add(R.id.message_fragment_content,
						dingzhituisongFragment);
			} else {
				transaction.show(dingzhituisongFragment);
			}
			dingzhituisongTv.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			if (wantdingzhiFragment == null) {
				wantdingzhiFragment = new WantdingzhiFragment();
				transaction.add(R.id.message_fragment_content,
						wantdingzhiFragment);
			} else {
				transaction.show(wantdingzhiFragment);
			}
			wantdingzhiTv.setTextColor(getResources().getColor(R.color.green));
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (dingzhituisongFragment != null) {
			transaction.hide(dingzhituisongFragment);
		}
		if (yishoudaoFragment != null) {
			transaction.hide(yishoudaoFragment);
		}
		if(wantdingzhiFragment != null){
			transaction.hide(wantdingzhiFragment);
		}

	}

	private void resetColor() {
		dingzhituisongTv.setTextColor(getResources().getColor(R.color.gray));
		yishoudaoTv.setTextColor(getResources().getColor(R.color.gray));
		wantdingzhiTv.setTextColor(getResources().getColor(R.color.gray));
	}
	
	

}
