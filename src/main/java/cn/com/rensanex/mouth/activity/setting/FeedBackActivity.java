/*
 * Collects feedback, made up of a title, a content body and a reply email, and sends it with the
 * user's ID and name through a web service call. Submission is triggered by the header's right
 * button. Each field is checked in turn, and the first invalid one gets a toast and focus. A
 * watcher on the content field keeps a running length counter and trims any text past the feedback
 * limit as the user types. On a reply of state 0 or 1 the screen closes after a toast.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.AbStrUtil;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.et_title)
	private EditText mEdtTitle;
	@ViewInject(R.id.et_email)
	private TextView mEdtEmail;
	@ViewInject(R.id.et_content)
	private EditText mEdtContent;
	@ViewInject(R.id.tv_word_number)
	private TextView mTvWordNumber;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_feedback);
		setTitle("意见反馈");
		initView();
	}

	private void initView() {
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("确定");
		// Only the content field is watched, so the limit applies to the content alone.
		mEdtContent.addTextChangedListener(this);
	}

	@OnClick(R.id.right_button2)
	public void feedback(View v){
		final String title = mEdtTitle.getText().toString().trim();
		String content = mEdtContent.getText().toString().trim();
		String email = mEdtEmail.getText().toString().trim();
		// Each failing check shows its message, moves focus to the offending field and returns, so
		// later checks run only after earlier fields pass.
		if (AbStrUtil.isEmpty(title)) {
			showToast(R.string.error_title);
			mEdtTitle.setFocusable(true);
			mEdtTitle.requestFocus();
			return;
		}
		if (AbStrUtil.isEmpty(content)) {
			showToast(R.string.error_content);
			mEdtContent.setFocusable(true);
			mEdtContent.requestFocus();
			return;
		}
		if (AbStrUtil.isEmpty(email)) {
			showToast(R.string.error_email);
			mEdtEmail.setFocusable(true);
			mEdtEmail.requestFocus();
			return;
		}
		if (!AbStrUtil.isEmail(email)) {
			showToast(R.string.error_email_expr);
			mEdtEmail.setFocusable(true);
			mEdtEmail.requestFocus();
			return;
		}
		showProgress("正在提交反馈意见，请稍候！");
		final HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("UserID", application.getUserInfo().getUser_id());
		properties.put("UserName", application.getUserInfo().getUser_name());
		properties.put("Email", email);
		properties.put("Title", title);
		properties.put("Content", content);
		WebServiceUtils.callWebService(Constant.S_FeedBack, properties, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result) {
				// The dialog is dismissed only if it is still showing, which avoids dismissing it
				// twice.
				if (myProgressDialog.isShowing()) {
					dismissProgress();
				}
				// A null result leaves the screen open with no message.
				if (result != null) {
					Log.d("aa", result.toString());
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// Both failure (0) and success (1) close the screen after their toast. Any
					// other state does nothing and keeps the screen open.
					switch (bean.getState()) {
					case 0:
						showToast("反馈失败！");
						finish();
						break;
					case 1:
						showToast("反馈成功！");
						finish();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length is measured with AbStrUtil.strLength rather than String.length, and the same
		// measure is used for trimming. The counter shows the length before trimming.
		int destLen = AbStrUtil.strLength(s.toString());
		int destMaxLen = Constant.FEEDBACK_MAX_WORD_NUMBER;
		mTvWordNumber.setText(destLen + "/" + destMaxLen);
		// 超过字数上限时截断多余的内容
		String destStr = "";
		// Characters are appended one at a time until the measured prefix exceeds the limit, and
		// then the last character is dropped. If every character measured 1 and the limit were 3,
		// "abcd" would stop at "abcd" and trim back to "abc".
		for (int i = 0; i < s.toString().length(); i++) {
			destStr = destStr + s.toString().charAt(i);
			if (AbStrUtil.strLength(destStr) > destMaxLen) {
				destStr = destStr.substring(0, destStr.length() - 1);
				break;
			}
		}
		// When the text is within the limit the loop ends with the full text, so this delete
		// covers an empty range and changes nothing. Deleting from the Editable calls
		// afterTextChanged again, which refreshes the counter to the trimmed length.
		s.delete(destStr.length(), s.toString().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
