/*
 * Logs the user in with a name and password through the login web service, or starts a QQ
 * authorization. A remember-password SlipButton stores "1" or "0" under isCheck in the user_info
 * preferences. initView uses that flag to refill the saved password, and a successful login saves
 * the name and, only when isCheck is "1", the password. Each login also sends the push user_id and
 * channel_id read from Constant.PUSH_PREF. On success the parsed user is stored in the
 * application, the push alias is set and the screen closes.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.Util;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.SlipButton;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements
		SlipButton.OnChangedListener {
	@ViewInject(R.id.edUserPassword)
	private EditText edPassword;
	@ViewInject(R.id.edUserName)
	private EditText edUserName;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	@ViewInject(R.id.slipButton)
	private SlipButton slipButton;
	@ViewInject(R.id.sina_login)
	private TextView sina_login;
	@ViewInject(R.id.qq_login)
	private TextView qq_login;
	@ViewInject(R.id.reset_password)
	private TextView reset_password;
	@ViewInject(R.id.loginBtns)
	private Button loginBtn;
	private SharedPreferences sp;
	String accessToken;
	private Oauth2AccessToken oauth2;
	public static QQAuth mQQAuth;
	private UserInfo mInfo;
	String channel_id;
	String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_login);
		setTitle("登录");
		// mQQAuth is static and is replaced on every onCreate; onClickLogin checks its session.
		mQQAuth = QQAuth.createInstance(Constant.QQ_APP_ID, this);
		initView();
	}

	public void initView() {
		right_button.setVisibility(View.VISIBLE);
		sharedPreferences = getSharedPreferences(Constant.PUSH_PREF, Context.MODE_PRIVATE);
		// Both values default to empty strings when nothing has been stored, and are sent
		// unchanged with the login request.
		user_id = sharedPreferences.getString("user_id", "");
		channel_id = sharedPreferences.getString("channel_id", "");
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String User_Name = sp.getString("User_Name", "");
		String User_Pwd = sp.getString("User_Pwd", "");
		edUserName.setText(User_Name);
		// With remember turned off, the stored password is wiped here, so an earlier saved
		// password does not survive a later launch.
		if (("1").equals(sp.getString("isCheck", ""))) {
			slipButton.setChecked(true);
			edPassword.setText(User_Pwd);
		} else {
			sp.edit().putString("User_Pwd", "").commit();
			slipButton.setChecked(false);
		}
		slipButton.setOnChangedListener(this);
	}

	@OnClick(R.id.right_button2)
	public void registerClick(View v) {
		startActivity(new Intent(mContext, RegisterActivity.class));
	}

	@OnClick(R.id.reset_password)
	public void resetpasswordClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("拨打客服电话");
		dialog.setMessage("000-0000-0000");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-0000-0000"));
				startActivity(intent);
			}
		});
		dialog.show();
	}

	@OnClick(R.id.qq_login)
	public void qqloginClick(View v) {
		onClickLogin();
	}

	@OnClick(R.id.loginBtns)
	public void loginClick(View v) {
		login();
	}

	public void login() {
		final String name = edUserName.getText().toString().trim();
		final String password = edPassword.getText().toString().trim();
		// The name is checked before the password, so only the first empty field is reported and
		// focused; both are trimmed, so input made only of whitespace counts as empty.
		if (AbStrUtil.isEmpty(name)) {
			showToast(R.string.error_user_name);
			edUserName.setFocusable(true);
			edUserName.requestFocus();
		} else if (AbStrUtil.isEmpty(password)) {
			showToast(R.string.error_pwd);
			edPassword.setFocusable(true);
			edPassword.requestFocus();
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("UserName", name);
			map.put("PassWord", password);
			// A fixed device type value is sent with every login.
			map.put("Device_Type", 3);
			map.put("User_ID", user_id);
			map.put("Channel_ID", channel_id);
			showProgress("正在登录...");
			Log.e("", "map=" + map.keySet());
			WebServiceUtils.callWebService(Constant.S_Login, map,
					new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							// The dialog is dismissed before the result is examined, so the later
							// isShowing checks normally find it already closed.
							if (myProgressDialog.isShowing()) {
								dismissProgress();
							}
							Log.i("info", String.valueOf(result));
							if (result != null) {
								Bean bean = JSON.parseObject(result.toString(),Bean.class);
								int state = bean.getState();
								switch (state) {
								case 0:
									showToast("登录失败！");
									if (myProgressDialog.isShowing()) {
										dismissProgress();
									}
									break;
								case 1:
									cn.com.rensanex.mouth.model.UserInfo user = JSON.parseObject(bean.getData(),
											cn.com.rensanex.mouth.model.UserInfo.class);
									application.setUser(user);
									Log.e("tag", application.getUserInfo()
											.getUser_id() + "===========mjmm");
									// isCheck is read when the response arrives, so toggling the
									// switch while the request is pending decides whether the
									// password is saved.
									if (("1").equals(sp.getString("isCheck", ""))) {
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("User_Name", name);
										editor.putString("User_Pwd", password);
										editor.commit();
									} else {
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("User_Name", name);
										editor.putString("User_Pwd", "");
										editor.commit();
									}
									// Called only after the new user has been stored in the
									// application.
									application.setJpushAlias();
									finish();
									break;
								default:
									if (myProgressDialog.isShowing()) {
										dismissProgress();
									}
									break;
								}

							}
						}
					});
		}
	}
	
	private void onClickLogin() {
		// An invalid mQQAuth session starts a mTencent login; a valid one logs out of mTencent
		// instead, so a second tap signs out.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(Object values) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								values.toString());
						JSONObject obj = (JSONObject) jsonParser.nextValue();
						// The token is kept only in accessToken; a response that is not a JSON
						// object or lacks access_token lands in the catch and shows the failure
						// toast.
						accessToken = obj.getString("access_token");
					} catch (Exception e) {
						application.showToast("授权失败");
					}
				}

				@Override
				public void onError(UiError arg0) {
					application.showToast("授权失败");
				}

				@Override
				public void onCancel() {
					application.showToast("取消授权");
				}
			};
			mTencent.login(this, Constant.SCOPE, listener);

		} else {
			mTencent.logout(this);
		}
	}

	@Override
	public void onChange(boolean CheckState) {
		SharedPreferences.Editor editor = sp.edit();
		if (CheckState) {
			editor.putString("isCheck", "1").commit();
			Log.i("info", "选中");
		} else {
			editor.putString("isCheck", "0").commit();
			Log.i("info", "没选中");
		}
	}

	/**
	 * onComplete shows the success toast and then calls doComplete; subclasses override
	 * doComplete, and the base version does nothing.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(Object arg0) {
			application.showToast("登录成功");
			doComplete(arg0);
		}

		protected void doComplete(Object values) {
		}

		public void onError(UiError e) {
			Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		public void onCancel() {
			Util.toastMessage(LoginActivity.this, "onCancel: ");
			Util.dismissDialog();
		}
	}

}
