/*
 * Settings menu that opens sub-screens and logs the user out. A nonzero user id counts as signed
 * in. onResume shows the logout button only in that case, and password or username items send a
 * signed-out user to the login screen. Logout clears the user and the application's badge state,
 * then broadcasts CART_CONTENT.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.loginOutBtn)
	private Button loginOutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_settings);
		setTitle("设置");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from login shows the button.
		loginOutBtn.setVisibility(application.getUserInfo().getUser_id() != 0 ? View.VISIBLE : View.GONE);
	}

	@OnClick({ R.id.tvChangePwd, R.id.tvChangeUsername, R.id.tvFeedBack, R.id.tvAbout })
	public void itemClick(View v) {
		Class<?> cls;
		switch (v.getId()) {
		case R.id.tvChangePwd:
			cls = ChangePwdActivity.class;
			break;
		case R.id.tvChangeUsername:
			cls = ChangeUsernameActivity.class;
			break;
		case R.id.tvFeedBack:
			cls = FeedBackActivity.class;
			break;
		// The default branch covers tvAbout, the only other id in the @OnClick list.
		default:
			cls = AboutActivity.class;
			break;
		}
		// Feedback and About open without login. With user id 0, tapping tvChangePwd starts
		// LoginActivity instead.
		if (application.getUserInfo().getUser_id() == 0 && v.getId() != R.id.tvAbout && v.getId() != R.id.tvFeedBack)
			cls = LoginActivity.class;
		startActivity(new Intent(mContext, cls));
	}

	@OnClick(R.id.loginOutBtn)
	public void loginOutClick(View v) {
		// Resets the per-user state held on the shared application, so badges and counts do not
		// carry over to the next user.
		application.setUser(null);
		application.cartNum = 0;
		application.hasUnreadMessage = false;
		application.hasNewYouhuiquan = false;
		application.hasNewOrder = false;
		application.setJpushAlias();
		// Sent after the reset above, so cartNum is already 0 when the broadcast goes out.
		sendBroadcast(new Intent(Constant.CART_CONTENT));
		showToast("已退出登录");
		finish();
	}
}
