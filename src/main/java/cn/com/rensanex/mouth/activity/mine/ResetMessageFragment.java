/*
 * Resets a password using a phone number in two steps. The get-code click validates the phone
 * number, starts a two-minute button countdown, and calls S_GetBackPassword. A state-2 reply
 * supplies the user id and the verification code, which are kept in fields. The confirm click
 * compares the entered code locally against that stored code, and on a match sends UPDATE_PASSWORD
 * with the user id and the new password. The confirm step can only pass after a successful
 * get-code reply.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 手机号重置密码
 */
public class ResetMessageFragment extends BaseFragment {

	//获取验证码
	@ViewInject(R.id.btn_get_check_code)
	private Button mBtnGetCheckCode;

	//输入密码
	@ViewInject(R.id.edPasswords)
	private EditText edPasswords;
	//确认密码
	@ViewInject(R.id.edsurePassword)
	private EditText edsurePassword;
	//记录手机号
	@ViewInject(R.id.edPhone)
	private EditText mEtPhone;
	//记录验证码
	@ViewInject(R.id.edCheckNumber)
	private EditText mEtCheckCode;

	//进行找回密码
	@ViewInject(R.id.btn_find_pwd)
	private Button mBtnFindPwd;
	/**
	 * Null until a state-2 reply arrives, so the code comparison in updatePassword fails before
	 * then.
	 */
	private String verificationcode;
	private String userId;
	/**
	 * Created once and reused; each get-code click calls start() again, which restarts the
	 * countdown from two minutes.
	 */
	private MyCount mycount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_message, container, false);
		// 注入view和事件
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the timer so its callbacks no longer write to a button whose view has been
		// destroyed.
		if (mycount != null) {
			mycount.cancel();
		}
		super.onDestroyView();
	}
	
	
	/**
	 * 获取验证码
	 */
	@OnClick(R.id.btn_get_check_code)
	public  void onGetCheckCodeClick(View v){
		String phone			=	mEtPhone.getText().toString().trim();
		if(AbStrUtil.isEmpty(phone)){
			showToast(R.string.error_phone);
			mEtPhone.setFocusable(true);
			mEtPhone.requestFocus();
		} else if(!AbStrUtil.isMobileNo(phone)){
			showToast(R.string.error_phone_expr);
			mEtPhone.setFocusable(true);
			mEtPhone.requestFocus();
		} else {
			// 进行网络请求
			HashMap<String,Object> map	=	new HashMap<>();
			map.put("User_Name", phone);
			map.put("Type", "mobile");
			showToast("正在获取验证码");
			if (mycount==null) {
				// 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms.
				mycount	=	new MyCount(2 * 60 * 1000, 1000);
			}
			// The countdown starts as soon as the request is sent, whatever the reply turns out to
			// be.
			mycount.start();
			WebServiceUtils.callWebService(Constant.S_GetBackPassword, map, new WebServiceUtils.WebServiceCallBack() {
				
				@Override
				public void callBack(Object result) {
					dismissProgress();
					if (result == null) return;
					Bean bean	=	JSON.parseObject(result.toString(),Bean.class);
					int state	=	bean.getState();
					switch (state) {
						case 2: 
							// The data string is parsed once for each field it provides: the user
							// id here and the code on the next line.
							userId	=	 JSON.parseObject(bean.getData()).getString("user_id");
							verificationcode	=	JSON.parseObject(bean.getData()).getString("verificationcode");
							break;

						default:
							break;
					}
				}
			});
		}
	}

	class MyCount extends CountDownTimer {  

		public MyCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);  
		}  

		@Override  
		public void onFinish() {  
			// Runs when the 120 seconds have passed and makes the button clickable again.
			mBtnGetCheckCode.setEnabled(true);
			mBtnGetCheckCode.setText("获取验证码");
		}  

		@Override  
		public void onTick(long millisUntilFinished) {  
			mBtnGetCheckCode.setEnabled(false);
			// Integer division truncates: 119500 ms left shows as 119.
			mBtnGetCheckCode.setText("重新获取(" + millisUntilFinished / 1000 + ")秒"); 
		}  

	};  

	
	/**
	 * 确认修改密码
	 */
	@OnClick(R.id.btn_find_pwd)
	public void onFindPwdClick(View v){
		updatePassword();
	}
	
	/**
	 * 修改密码
	 */
	public void updatePassword() {
		String pass=edPasswords.getText().toString().trim();
		String pass2=edsurePassword.getText().toString().trim();
		String checkCode	=	mEtCheckCode.getText().toString().trim();
		// Checks run in order, and only the first failing one shows its message.
		if ("".equals(pass)) {
			application.showToast("请输入密码");
		} else if ("".equals(pass2)) {
			application.showToast("请输入确认密码");
		} else if (!pass.equals(pass2)) {
			application.showToast("两次输入的密码不一致");
		} else if (!pass.equals(pass2)) {
			application.showToast("两次输入的密码不一致");
		} else if(AbStrUtil.isEmpty(checkCode)){
			showToast(R.string.error_check_code);
			mEtCheckCode.setFocusable(true);
			mEtCheckCode.requestFocus();
		} else if(!checkCode.equals(verificationcode)){
			showToast(R.string.error_check_code_match);
		} else {
			HashMap<String,Object> map	=	new HashMap<>();
			map.put("User_ID", userId);
			// pass2 equals pass at this point, so either one could be sent.
			map.put("Password", pass2);
			showProgress("正在修改密码");
			// 修改密码
			WebServiceUtils.callWebService(Constant.UPDATE_PASSWORD, map,  new WebServiceUtils.WebServiceCallBack() {
				
				@Override
				public void callBack(Object result) {
					dismissProgress();
					Log.i("info",""+result);
					if(result!=null){
						Bean bean = JSON.parseObject(result.toString(), Bean.class);
						// Only state 1 counts as success and closes the host activity; a null
						// result shows nothing.
						if (bean.getState()==1) {
							application.showToast("修改密码成功");
							getActivity().finish();
							
						} else {
							application.showToast("修改密码失败");
						}
					}
				}
			});
		}
	}
}
