/*
 * Posts a goods comment. clickSubmit rejects empty text, then sends the goods id, the current user
 * id, the text and the star rating to S_Comment behind a progress dialog. On state 1 it closes the
 * screen; otherwise it shows the server message.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 发表评论: a rating and a text for the goods in "productId", sent with S_Comment.
 */
public class EditCommentActivity extends BaseActivity {
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.et_content)
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_edit_comment);
		setTitle("发表评论");
	}

	@OnClick(R.id.btnSubmite)
	public void clickSubmit(View v) {
		// Because of trim, text made only of spaces counts as empty.
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ID_Value", getIntent().getStringExtra("productId"));
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Content", content);
		// The cast drops the fraction, so a 3.5-star rating is sent as 3.
		map.put("Comment_Rank", (int) ratingBar.getRating());
		showProgress("正在提交");
		WebServiceUtils.callWebService(Constant.S_Comment, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				// A null result is treated as a connection failure; the dialog was already
				// dismissed above.
				if (result == null) {
					showToast("网络连接失败");
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() == 1) {
					showToast("评论成功");
					finish();
				} else {
					showToast(bean.getMsg());
				}
			}
		});
	}
}
