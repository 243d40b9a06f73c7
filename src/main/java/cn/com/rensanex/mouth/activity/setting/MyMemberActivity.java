/*
 * Shows the signed-in user's member grade, points and grade badge. onCreate shows a progress
 * indicator and sends one GET request with the UserID from application.addData(). The callback
 * hides the indicator on both success and failure. On success it reads rank_points from the last
 * element of the response's data array. It then picks grade text and badge from three parallel
 * tables, all indexed by one position.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的会员: 等级与积分 (members.php), 会员规则
 */
public class MyMemberActivity extends BaseActivity {
	@ViewInject(R.id.tvMemberGrade)
	private TextView gradeTv;
	@ViewInject(R.id.tvMemberScore)
	private TextView scoreTv;
	@ViewInject(R.id.img_grade_member)
	private ImageView gradeIv;

	// 积分大于等于50000 白银，大于等于200000 黄金，大于等于1000000 钻石，其余为普通 (同MineFragment)
	private static final int[] POINTS = { 1000000, 200000, 50000, 0 };
	/**
	 * GRADES and IMAGES line up entry for entry with POINTS. POINTS runs from the highest
	 * threshold down, so the first threshold that the points reach decides the grade.
	 */
	private static final String[] GRADES = { "钻石", "黄金", "白银", "普通" };
	private static final int[] IMAGES = { R.drawable.diamondusers, R.drawable.goldusers, R.drawable.silverusers,
			R.drawable.ordinaryusers };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_member);
		setTitle("我的会员");
		showProgress("正在努力加载中");
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://www.shop.example/app/members.php?UserID=" + application.addData().get("UserID"),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						try {
							// A missing data array or an unparsable body throws here, and the
							// catch below absorbs it, leaving the views untouched.
							JSONArray data = JSON.parseObject(responseInfo.result).getJSONArray("data");
							// Only the last entry of data is read. An empty array gives index -1
							// and throws into the catch.
							int points = data.getJSONObject(data.size() - 1).getIntValue("rank_points");
							int i = 0;
							// Example: 120000 points fails 1000000 and 200000 and meets 50000, so
							// i is 2 and the grade is 白银 with silverusers. The final 0 threshold
							// ends the scan at 普通 for any points of zero or more.
							while (points < POINTS[i])
								i++;
							gradeTv.setText("等级：" + GRADES[i]);
							scoreTv.setText("积分：" + points);
							gradeIv.setImageResource(IMAGES[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request shows no message; it only dismisses the indicator.
						dismissProgress();
					}
				});
	}
}
