/*
 * Validates the sign-up form field by field and submits name, password and email to S_Register,
 * closing the screen on success. The checks run in a fixed order and stop at the first failure,
 * which shows its message and moves focus to the failing field through error.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.CheckTextBox;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.edUseName)
	private EditText edUserName;
	@ViewInject(R.id.edEmail)
	private EditText edEmail;
	@ViewInject(R.id.edPassword)
	private EditText edPassword;
	@ViewInject(R.id.edsurePassword)
	private EditText edSurePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_register);
		setTitle("注册");
	}

	@OnClick(R.id.registerBtn)
	public void registerClick(View v) {
		String name = edUserName.getText().toString().trim();
		String email = edEmail.getText().toString().trim();
		// Both passwords are trimmed, so leading or trailing spaces are neither counted nor sent.
		String pwd = edPassword.getText().toString().trim();
		String pwd2 = edSurePassword.getText().toString().trim();
		if (AbStrUtil.isEmpty(name)) {
			error(R.string.error_user_name, edUserName);
		} else if (AbStrUtil.isEmpty(email)) {
			error(R.string.error_email, edEmail);
		} else if (!CheckTextBox.isEmail(email)) {
			error(R.string.error_email_expr, edEmail);
		} else if (AbStrUtil.isEmpty(pwd)) {
			error(R.string.error_pwd, edPassword);
		} else if (pwd.length() < 6) {
			error(R.string.error_pwd_length1, edPassword);
		} else if (pwd.length() > 16) {
			error(R.string.error_pwd_length2, edPassword);
		} else if (AbStrUtil.isEmpty(pwd2)) {
			error(R.string.error_confirm_pwd, edSurePassword);
		} else if (pwd2.length() < 6) {
			error(R.string.error_confirm_pwd_length1, edSurePassword);
		} else if (pwd2.length() > 16) {
			error(R.string.error_confirm_pwd_length2, edSurePassword);
		} else if (!pwd.equals(pwd2)) {
			error(R.string.error_pwd_match, edSurePassword);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("UserName", name);
			map.put("PassWord", pwd);
			map.put("Email", email);
			showProgress("正在注册...");
			WebServiceUtils.callWebService(Constant.S_Register, map, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack(Object result) {
					dismissProgress();
					// A null result counts as failure and the form is kept.
					if (result == null) {
						showToast("注册失败！");
						return;
					}
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1) {
						showToast("注册成功！");
						finish();
					} else {
						showToast(bean.getMsg());
					}
				}
			});
		}
	}

	/**
	 * The view is made focusable before requestFocus, which has no effect on a view that cannot
	 * take focus.
	 */
	private void error(int msg, EditText et) {
		showToast(msg);
		et.setFocusable(true);
		et.requestFocus();
	}
}
