/*
 * Lists the products of a timed promotion and counts down its remaining time. The duration in
 * milliseconds comes from the launching intent. A Timer posts a message every second to
 * TimeHandler, which subtracts one second and refreshes the hour, minute and second labels. When
 * the count reaches zero, it stops the timer and marks the adapter as over. The product list is
 * loaded over HTTP, and the loaded goods ids are copied into the application. The adapter talks
 * back through handler: what 0 builds an AddCartInfo from the chosen row, and what 1 sends it to
 * the add-cart web service.
 */
package cn.com.rensanex.mouth.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.ActivityProductsAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.ActInfo;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityActivity extends BaseActivity {
	
	@ViewInject(R.id.activity_tv)
	private TextView titleTv;
	@ViewInject(R.id.activity_time_tv1)
	private TextView HourTv;
	@ViewInject(R.id.activity_time_tv2)
	private TextView MinuteTv;
	@ViewInject(R.id.activity_time_tv3)
	private TextView SecondTv;
	@ViewInject(R.id.activity_lv)
	private AbPullListView mListView;
	private ActivityProductsAdapter mAdapter;
	private ActInfo act;
	/**
	 * Remaining promotion time in milliseconds; it is counted down by 1000 on each tick.
	 */
	private long duration;
	private Timer timer;
	private static final int AFTER_ONE_SECOND = 0;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * the timer ticks touch views only on that thread.
	 */
	private Handler timeHandler = new TimeHandler();
	String promotion;
	private DecimalFormat df = (DecimalFormat) DecimalFormat
			.getInstance();
	private SearchInfo info;
	private List<SearchInfo> list;
	
	/**
	 * Any running timer is cancelled before a new one is made, so at most one timer ever posts
	 * ticks. The first tick comes one second after the call.
	 */
	private void StartTimer(){
		if (timer != null) {
			timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(new MyTimerTask(), 1000, 1000);
	}
	
	private class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// This runs on the Timer's own thread, so it only posts a message and leaves all view
			// updates to TimeHandler.
			timeHandler.sendEmptyMessage(AFTER_ONE_SECOND);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class TimeHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AFTER_ONE_SECOND:
				// With a duration of 0 or less, ticks do nothing, so an intent without a duration
				// leaves the labels untouched.
				if (duration > 0) {
					// For example, 3000 becomes 2000, then 1000, then 0; on that tick the timer is
					// cancelled and the adapter is told the promotion is over.
					duration -= 1000;
					String[] timeStr = HomeFragment.getTimeArray(duration);
					
					if (duration==0) {
						timer.cancel();
						mAdapter.setOver(true);
						mAdapter.notifyDataSetChanged();
					}
					SecondTv.setText(timeStr[3]);
					// Indices 1, 2 and 3 of the array feed the hour, minute and second labels.
					// Minute and hour are rewritten only when their text changes, while seconds
					// change on every tick.
					if (!timeStr[2].equals(MinuteTv.getText())) {
						MinuteTv.setText(timeStr[2]);
					}
					if (!timeStr[1].equals(HourTv.getText())) {
						HourTv.setText(timeStr[1]);
					}
				}
				break;

			default:
				break;
			}
		}
		
	}



	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_activity);
		Intent i = getIntent();
		if (i!=null) {
			String title = i.getStringExtra("title");
			
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}else{
				setTitle("活动专区");
			}
		}else{
			setTitle("活动专区");
		}
		initView();
		loadData();
	}
	public void initView(){
		df.setMaximumFractionDigits(0);
		df.setGroupingSize(0);
		Intent intent = this.getIntent();
		// Assumes the intent carries extras. A missing duration extra defaults to 0, which turns
		// the countdown off.
		act = (ActInfo) intent.getExtras().getSerializable("activity");
		duration = intent.getLongExtra("duration", 0);
		
		
		mListView.setEmptyView(findViewById(R.id.myText));
		
		mAdapter = new ActivityProductsAdapter(handler, mContext);
		mListView.setAdapter(mAdapter);
		// The countdown starts right away, before the product list has loaded.
		StartTimer();
		
		// Pull-to-load and pull-to-refresh are both turned off, which is why onRefresh and
		// onLoadMore are empty.
		mListView.setPullLoadEnable(false);			//加载
		mListView.setPullRefreshEnable(false);		//刷新
	}
	
	public void onRefresh() {
	}

	public void onLoadMore() {
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgress("正在加载");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/app/activity.php",
				new RequestCallBack<String>() {


					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						showToast(arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						String result = responseInfo.result;

						if (!"".equals(result)) {
							Bean bean = JSON.parseObject(result, Bean.class);

							if (bean.getState() == 1) {

								list = JSON.parseArray(bean.getData(), SearchInfo.class);
								mAdapter.setList(list);
								// The shared goods-id list is rebuilt from the latest reply, so it
								// always matches what this screen shows.
								application.activityGoodsids.clear();
								for (SearchInfo info : list) {
									application.activityGoodsids.add(info.getGoods_id());
								}
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// In a what-0 message, obj carries the price string and arg1 carries the row
				// position in the adapter.
				price = (String) msg.obj;
				Log.e("",
						"------------"+price);
				info = mAdapter.getItem(msg.arg1);
				
				// The cart record has to be built here, before any what-1 message, because addCart
				// sends whatever addCartInfo was built last.
				addcartinfo();
				//购物车数量增加
				mAdapter.cartList(info);
				break;

			case 1:
				addCart();
				break;

			}
		};
	};
	private String price;
	private AddCartInfo addCartInfo;
	/**
	 * 用户已登录时的购物车信息
	 */
	public void addcartinfo() {
		addCartInfo = new AddCartInfo();
		// A user id of 0 is treated as not logged in. Such guests are identified by the device ID
		// in session_id instead of a user id.
		if (application.getUserInfo().getUser_id()!=0) {
		addCartInfo.setUser_id(application.getUserInfo().getUser_id());
		addCartInfo.setGoods_id(info.getGoods_id());
		addCartInfo.setGoods_sn(info.getGoods_sn());
		addCartInfo.setGoods_number(1);
		addCartInfo.setGoods_name(info.getGoods_name());
		addCartInfo.setMarket_price(info.getPrice());
		addCartInfo.setGoods_price(price);
		}
		/**
		 * 用户未登录时的购物车信息
		 */
		else {
			addCartInfo.setUser_id(0);
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(1);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getPrice());
			addCartInfo.setGoods_price(price);
			addCartInfo.setSession_id(application.DEVICE_ID);
		}
		
	}

	/**
	 * 添加到购物车
	 */
	public void addCart() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The service receives the cart record's toString output under the key json.
		map.put("json",addCartInfo.toString());
		Log.e("LOG", addCartInfo.toString());
		showProgress("正在加入购物车");
		WebServiceUtils.callWebService(Constant.S_AddCart, map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						// A null result only closes the progress dialog; a parsed state of 1
						// counts as success, and any other state shows the server message.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);

							if (bean.getState() == 1) {
								application.showToast("添加到购物车成功");
							} else {
								application.showToast(bean.getMsg());
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no further ticks are posted after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	@OnItemClick(R.id.activity_lv)
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		}else{
			
			Log.e("tag", "...");
			Intent i = new Intent(mContext, ProductDetailActivity.class);
			// The row id (arg3) is used as the adapter position here, and the price extra is the
			// shop price with the ￥ sign in front.
			i.putExtra("info", mAdapter.getItem((int) arg3));
			i.putExtra("index", 1);
			i.putExtra("price", "￥"+mAdapter.getItem((int) arg3).getShop_price());
			startActivity(i);
		}
	}
}
