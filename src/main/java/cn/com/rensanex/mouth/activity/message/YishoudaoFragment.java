/*
 * Lists the messages the current user has received, fetched from the message-list endpoint, and
 * can put one push notification at the head of the list. When the fragment has arguments,
 * onCreateView turns the notification title, alert text and time into a row map. initView then
 * builds the adapter and loadData runs. Every load clears the list, re-adds that push row, then
 * appends each server message once the GET succeeds.
 */
package cn.com.rensanex.mouth.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;
import cn.com.rensanex.mozu.R;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YishoudaoFragment extends BaseFragment implements AbOnListViewListener {
	
	
	@ViewInject(R.id.message_empty)
	private TextView emptyTv;

	@ViewInject(R.id.fragment_message_listview)
	private AbPullListView messageLv;

	private View view;

	private SimpleAdapter mAdapter;

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	private SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");
	
	/**
	 * Row for the push passed in as arguments; empty when there were none, and the same instance
	 * is re-added on every load.
	 */
	private HashMap<String,String> map = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, container, false);
		ViewUtils.inject(this, view);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			map.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			map.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
			// The time extra is formatted as milliseconds as-is, unlike server times, which are in
			// seconds; a missing time reads as 0.
			map.put("time", df.format(new Date(bundle.getLong("time"))));
		}
		
		initView();

		loadData();
		return view;

	}

	private void initView() {

		mAdapter = new SimpleAdapter(mContext, list, R.layout.message_item,
				new String[] { "title", "content", "time" }, new int[] { R.id.message_title,
						R.id.message_content, R.id.message_time });
		messageLv.getHeaderView().setBackgroundColor(
				getResources().getColor(R.color.gray7));
		messageLv.setEmptyView(emptyTv);
		messageLv.setPullLoadEnable(false);
		messageLv.setPullRefreshEnable(true);
		messageLv.setAdapter(mAdapter);
		messageLv.setAbOnListViewListener(this);

	}

	private void loadData() {

		showProgress("正在加载");
		// Clearing and then re-adding the push row keeps it first and single after a refresh; the
		// adapter is only notified when the request ends.
		list.clear();
		
		// The size is 0 only when no arguments arrived, since the three puts in onCreateView
		// always add three keys.
		if(map.size()>0){
			list.add(map);
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.shop.example/app/msg_list.php?user_id="+application.getUserInfo().getUser_id(), 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						dismissProgress();
						showToast(err);
						// On failure the adapter is still notified, so the list shows the push
						// row, or the empty view, after the clear.
						mAdapter.notifyDataSetChanged();
						messageLv.stopRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						messageLv.stopRefresh();
						if(!responseInfo.result.equals("")){
							Bean bean = JSON.parseObject(responseInfo.result, Bean.class);
							System.out.println(responseInfo.result);
							// data holds a JSON array string, and each element becomes a row
							// appended after the push row.
							if(bean.getData() != null && !bean.getData().equals("")){
								JSONArray jsonArray = JSON.parseArray(bean.getData());
								for(int i=0;i<jsonArray.size();i++){
									
									JSONObject jsonObject = jsonArray.getJSONObject(i);
										Map<String, String> map = new HashMap<String ,String>();
										map.put("content", jsonObject.getString("mssg_content"));
										map.put("title", jsonObject.getString("msg_title"));
										// message_time is in seconds, so it is scaled by 1000 to
										// milliseconds before formatting, e.g. 60 becomes 60000.
										Long time = Long.parseLong(jsonObject.getString("message_time"));
										map.put("time", df.format(new Date(time * 1000L)));
										list.add(map);
									}
									mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}
	
	

}
