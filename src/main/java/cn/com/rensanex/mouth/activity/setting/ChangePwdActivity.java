/*
 * Lets a logged-in user change their password by entering the old password once and the new one
 * twice. A click on the OK button triggers local checks and then a POST carrying the user ID and
 * both passwords. The reply's state decides the outcome: on success the login screen opens and
 * this screen closes. Otherwise the server's own message is shown and the form is kept for another
 * try.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

	@ViewInject(R.id.oldPasswords)
	private EditText oldPasswords;
	@ViewInject(R.id.newPasswords)
	private EditText newPasswords;
	@ViewInject(R.id.edtSurePassword)
	private EditText edtSurePassword;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	/**
	 * Filled on each OK tap and also passed as arguments, so the request uses the values from that
	 * tap.
	 */
	private String oldPwd,newPwd,surePwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_changepwd);
		setTitle("修改密码");
	}

	@OnClick(R.id.btn_ok)
	public void btnOk(View v) {
		// 确定按钮监听事件
		oldPwd=oldPasswords.getText().toString().trim();
		newPwd=newPasswords.getText().toString().trim();
		surePwd=edtSurePassword.getText().toString().trim();
		// Checks run in order and stop at the first failure. An empty confirmation never matches a
		// non-empty new password, so it is reported as a mismatch. The old and new passwords are
		// not compared with each other.
		if(TextUtils.isEmpty(oldPwd)){
			showToast("旧密码不能为空");
		}else if(TextUtils.isEmpty(newPwd)){
			showToast("新密码不能为空");
		}else if(!(newPwd).equals(surePwd)){
			showToast("确认密码和新密码不一致");
		}else{
			subMitChangePwd(oldPwd,newPwd);
		}
	}

	private void subMitChangePwd(String oldPwdValue,String newPwd){
		ZFApplication mInstance=ZFApplication.getInstance();
		RequestParams params = new RequestParams();
		// Concatenating with an empty string turns a missing UserID into the text "null".
		params.addQueryStringParameter("UserID",""+mInstance.addData().get("UserID"));
		params.addQueryStringParameter("old_pass",oldPwdValue);
		params.addQueryStringParameter("new_pass",newPwd);

		HttpUtils http = new HttpUtils();
		// The dialog is shown just before sending, and each callback branch dismisses it.
		showProgress("正在努力加载中");
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.shop.example/app/pass_det.php", params,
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
						JSONObject jsonObjSplit = null;
						try {
							jsonObjSplit = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("修改失败，请重试");
							return;
						}
						// A missing "state" reads as an empty string, so it fails the check. A
						// missing "msg" leads to an empty toast.
						String state = jsonObjSplit.optString("state");
						String msg = jsonObjSplit.optString("msg");
						if ("1".equals(state)) {
							showToast("修改成功");
							// After a successful change this screen closes and the login screen
							// opens.
							startActivity(new Intent(mContext,LoginActivity.class));
							finish();
						} else {
							showToast(msg);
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
