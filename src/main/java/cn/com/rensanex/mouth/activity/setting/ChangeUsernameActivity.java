/*
 * Reuses the change-password layout as a username editor. The first field is prefilled with the
 * cached user name, and the two password fields are hidden. A tap on OK checks that the trimmed
 * name is not empty and posts it with the user ID. The reply is parsed into a Bean, and on state 1
 * the cached user info is updated to the new name before the screen closes. The server's message
 * is shown on either outcome.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChangeUsernameActivity extends BaseActivity {

	/**
	 * The field names come from the shared password layout. UsernameEt is the layout's first
	 * field, repurposed for the user name.
	 */
	@ViewInject(R.id.oldPasswords)
	private EditText UsernameEt;
	@ViewInject(R.id.newPasswords)
	private EditText newPasswords;
	@ViewInject(R.id.edtSurePassword)
	private EditText edtSurePassword;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_changepwd);
		setTitle("修改用户名");
		// Prefilling from the cached user info assumes a user is logged in when this screen opens.
		UsernameEt.setText(application.getUserInfo().getUser_name());
		UsernameEt.setHint("用户名");
		// Plain text input replaces whatever input type the layout gave this field, so the name is
		// not masked.
		UsernameEt.setInputType(InputType.TYPE_CLASS_TEXT);
		btn_ok.setText("确认修改");
		newPasswords.setVisibility(View.GONE);
		edtSurePassword.setVisibility(View.GONE);
	}

	@OnClick(R.id.btn_ok)
	public void btnOk(View v) {
		// 确定按钮监听事件
		userName=UsernameEt.getText().toString().trim();
		if(TextUtils.isEmpty(userName)){
			showToast("用户名不能为空");
		}else{
			subMitChangeUsername(userName);
		}
	}

	/**
	 * user_name is final so the callback can write it into the cached user info after the server
	 * confirms.
	 */
	private void subMitChangeUsername(final String user_name){
		ZFApplication mInstance=ZFApplication.getInstance();
		RequestParams params = new RequestParams();
		// This request uses the lowercase key user_id, unlike the UserID key used by the other
		// requests here.
		params.addQueryStringParameter("user_id",""+mInstance.addData().get("UserID"));
		params.addQueryStringParameter("user_name",user_name);

		HttpUtils http = new HttpUtils();
		showProgress("正在努力加载中");
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/app/change_username.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result);
						dismissProgress();
						// An empty reply is ignored after the dialog is dismissed: no toast is
						// shown and the screen stays open.
						if(!TextUtils.isEmpty(result)){
							Bean bean = JSON.parseObject(result, Bean.class);
							if (bean.getState() == 1) {
								showToast(bean.getMsg());
								// The local copy is updated only on state 1, so the cached name
								// changes only after the server accepts it.
								application.getUserInfo().setUser_name(user_name);
								finish();
							} else {
								showToast(bean.getMsg());
							}
						}

					}
					@Override
					public void onFailure(HttpException error,String msg) {
						dismissProgress();
						showToast("修改失败，请重试");
					}

				});
	}

}
