/*
 * Handles password recovery by email. Clicking the button checks the input for emptiness and then
 * for address format, and only then calls the S_GetBackPassword web service with the address as
 * User_Name and Type "email". A reply with state 1 closes the host activity, state 0 shows the
 * server's message, and any other state or a null result does nothing more than dismiss the
 * progress dialog.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.CheckTextBox;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ResetEmailFragment extends BaseFragment {
	//邮箱
	@ViewInject(R.id.et_reset_email)
	private EditText mEtResetEmail;
	
	//找回密码
	@ViewInject(R.id.btn_email_pwd)
	private Button mBtnFindPwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_email, container, false);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated view;
		// mEtResetEmail is usable only after this.
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 找回密码
	 */
	@OnClick(R.id.btn_email_pwd)
	public void onFindPwdClick(View v){
		Log.i("info", "找回密码");
		String email	=	mEtResetEmail.getText().toString();
		// The empty check runs first, so the format check only sees non-empty text.
		if(AbStrUtil.isEmpty(email)){
			showToast(R.string.error_email);
			mEtResetEmail.setFocusable(true);
			mEtResetEmail.requestFocus();
		} else if(!CheckTextBox.isEmail(email)){
			showToast(R.string.error_email_expr);
			mEtResetEmail.setFocusable(true);
			mEtResetEmail.requestFocus();
		} else {
			// 进行网络请求验证用户邮箱
			showProgress("正在验证邮箱...");
			HashMap<String,Object> map	=	new HashMap<>();
			map.put("User_Name", email);
			map.put("Type", "email");
			WebServiceUtils.callWebService(Constant.S_GetBackPassword, map, new WebServiceUtils.WebServiceCallBack() {
				
				@Override
				public void callBack(Object result) {
					Log.i("info", String.valueOf(result));
					dismissProgress();
					// The progress dialog is already dismissed here, so a null result leaves the
					// user on the form with no message.
					if (result == null) return;
					Bean bean	=	JSON.parseObject(result.toString(),Bean.class);
					int state	=	bean.getState();
					Log.e("","--"+bean.toString());
					switch (state) {
						case 0:
							showToast(bean.getMsg());
							break;
						case 1:
							showToast("发送邮件成功！");
							// Finishes the whole host activity, not just this fragment.
							getActivity().finish();
							break;
					default:
						break;
					}
				}
			});
		}
	}
}
