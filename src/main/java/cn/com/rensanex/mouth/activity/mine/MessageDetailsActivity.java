/*
 * Shows a static message-details screen: it only inflates its layout through setLayout and sets
 * the title.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

public class MessageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_message_details);
		setTitle("消息详情");
	}
}
