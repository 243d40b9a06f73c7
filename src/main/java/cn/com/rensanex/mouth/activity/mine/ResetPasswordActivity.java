/*
 * Hosts two password-recovery tabs, phone message and email, in the fy_content container. Each
 * fragment is created on first selection and then kept, and every switch replaces the container
 * content and recolours the tab labels, green for the selected tab and gray for the other.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码: 手机 / 邮箱 两个页签
 */
public class ResetPasswordActivity extends BaseActivity {
	@ViewInject(R.id.message)
	private TextView messageTv;
	@ViewInject(R.id.email)
	private TextView emailTv;

	private Fragment messageFragment, emailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_resetpassword);
		setTitle("找回密码");
		// The phone-message tab is shown first.
		selectTab(messageTv);
	}

	@OnClick({ R.id.message, R.id.email })
	public void selectTab(View v) {
		Fragment f;
		// Any view other than emailTv selects the message tab.
		if (v == emailTv) {
			if (emailFragment == null)
				emailFragment = new ResetEmailFragment();
			f = emailFragment;
		} else {
			if (messageFragment == null)
				messageFragment = new ResetMessageFragment();
			f = messageFragment;
		}
		messageTv.setTextColor(getResources().getColor(v == emailTv ? R.color.gray : R.color.green));
		emailTv.setTextColor(getResources().getColor(v == emailTv ? R.color.green : R.color.gray));
		getSupportFragmentManager().beginTransaction().replace(R.id.fy_content, f).commit();
	}
}
