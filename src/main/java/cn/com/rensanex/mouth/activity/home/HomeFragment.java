/*
 * Builds the home screen. On activity creation it fills the shortcut grid and the lower list, and
 * shows banner and lower-section JSON cached in shared preferences right away. It then refreshes
 * both from the web service and fetches coupons, two promotion pictures and a countdown activity
 * over HTTP. A background thread compares the published version code with the installed one and,
 * through mHandler, shows an update dialog on the handler's thread. Banner paging is driven by an
 * executor started in onStart and shut down in onStop, which posts to handler; the countdown uses
 * a Timer whose ticks are applied by TimeHandler, sharing the duration field with the click that
 * opens the activity page.
 */
package cn.com.rensanex.mouth.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.DistrictCouponActivity;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.message.MessageActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.activity.search.SearchResultActivity;
import cn.com.rensanex.mouth.adapter.HomeButtomAdapter;
import cn.com.rensanex.mouth.adapter.HomeTopAdapter;
import cn.com.rensanex.mouth.adapter.MainHomeAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.ActInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CategaryInfo;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.model.HomeButtomModel;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mouth.model.HomeTwoModel;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.MyListView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own page-change listener for the banner pager and as the click listener for the two
 * promotion pictures and the update dialog's buttons, with onClick dispatching on view id.
 */
public class HomeFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	@ViewInject(R.id.main_home_gridView)
	private GridView mGridView;

	@ViewInject(R.id.main_home_2_listview)
	private MyListView mListView;

	@ViewInject(R.id.main_home_3_listview)
	private MyListView mListView2;

	@ViewInject(R.id.base_title)
	private TextView base_title;

	@ViewInject(R.id.ivCoupon)
	private TextView ivCoupon;

	@ViewInject(R.id.ly_search)
	private LinearLayout ly_search;

	@ViewInject(R.id.btn_scan)
	private Button btnScan;

	@ViewInject(R.id.img_p4)
	private TextView img_p4;

	@ViewInject(R.id.img_p5)
	private TextView img_p5;

	@ViewInject(R.id.img_p6)
	private TextView img_p6;

	/**
	 * drawableID and classStr are parallel arrays handed to MainHomeAdapter; index i of each must
	 * match the position cases in onItemClick, so reordering one array without the others
	 * mislabels or misroutes grid cells.
	 */
	private int[] drawableID = { R.drawable.class_1, R.drawable.class_3,
			R.drawable.class_4, R.drawable.class_5 };
	private String[] classStr = { "会员专区", "一键客服", "物流查询", "我的消息" };

	private HomeButtomAdapter btmAdapter;

	/**
	 * Filled only by a successful coupon response and passed as-is to DistrictCouponActivity, so
	 * it is still null if the coupon button is tapped before that response arrives.
	 */
	private ArrayList<CouponInfo> couponBeanList;

	/**
	 * Used with ACTION_DIAL, which opens the dialer with this number filled in rather than placing
	 * the call.
	 */
	private static final String CALL_SERVER_PHPNE_NUM = "01012345678";

	@ViewInject(R.id.viewGroup)
	private LinearLayout viewGroup;

	@ViewInject(R.id.time_tv1)
	private TextView HourTv;
	@ViewInject(R.id.time_tv2)
	private TextView MinuteTv;
	@ViewInject(R.id.time_tv3)
	private TextView SecondTv;

	@ViewInject(R.id.item_home_two_img)
	private ImageView leftImgView;

	@ViewInject(R.id.home_gridview_img)
	private ImageView rightImgView;

	/**
	 * Last countdown activity parsed from the server; attached as the "activity" extra when the
	 * left picture is tapped.
	 */
	private ActInfo act;
	private List<SearchInfo> activityList;
	private Dialog dialog;
	/**
	 * serverCode and androidUrl are written by update on the background thread; androidUrl is read
	 * later when the update button is pressed.
	 */
	String serverCode;
	String androidUrl;

	/**
	 * 倒计时时间 单位ms
	 */
	private Long duration = 0l;

	/**
	 * Replaced on every startTimer call and cancelled in onDestroy, so at most one countdown
	 * source is live at a time.
	 */
	private Timer timer;

	/**
	 * Message code that MyTimerTask posts and TimeHandler matches.
	 */
	private final static int AFTER_ONE_SECOND = 0;

	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that constructs
	 * the fragment, and countdown text changes run there instead of on the Timer thread.
	 */
	private Handler timeHandler = new TimeHandler();
	@ViewInject(R.id.adv_pager)
	private ViewPager mViewPager;

	String city;
	String district;
	String disString;

	/**
	 * Indicator dots, one per banner page; null until the first initViewPager, and ScrollTask uses
	 * their count as the number of pages.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the banner page to show next; written by ScrollTask on the executor thread and read
	 * by handler.
	 */
	private int currentItem = 0;

	public static Boolean gpsEnabled;

	double latitude = 0.0;
	double longitude = 0.0;

	InputStream inputStream = null;

	@ViewInject(R.id.tvAddress)
	public static TextView tvAddress;

	@ViewInject(R.id.left_button)
	private Button left_button;

	/**
	 * Filled from the first and second entries of the promotion-picture response; they stay empty
	 * until then and are sent as the "title" extra.
	 */
	private String leftTitle = "";
	private String rightTitle = "";

	@Override
	public void onAttach(Activity activity) {
		System.out.println("onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate");
		super.onCreate(savedInstanceState);
		// Opens the user preference file in private mode before any view exists.
		sharedPreferences = mAct.getSharedPreferences(Constant.USER_PREF,
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Fills every @ViewInject field and binds the @OnClick and @OnItemClick methods from this
		// view; all view fields are null before this call, so anything touching them must run
		// afterwards.
		ViewUtils.inject(this, view);
		left_button.setVisibility(View.GONE);
		base_title.setText("示例商店");
		return view;
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, each at least two digits, with a day
	 * slot that is always "00". Example: 3,723,000 ms gives hour 1, minute (3,723,000 % 3,600,000
	 * = 123,000) / 60,000 = 2, second 3,000 / 1000 = 3, so {"00","01","02","03"}. Hours are not
	 * wrapped at 24, so 90,000,000 ms yields "25".
	 */
	public static String[] getTimeArray(Long duration) {
		int hour = (int) (duration / (60 * 60 * 1000));
		int minute = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
		int second = (int) ((duration % (60 * 1000)) / 1000);
		DecimalFormat df = new DecimalFormat("00");
		int day = 0;

		String[] strs = { df.format(day), df.format(hour), df.format(minute),
				df.format(second) };
		return strs;
	}

	/**
	 * Only currentTime and endTime affect the result: the remaining time is endTime minus
	 * currentTime. If that is zero or less, the clock shows zeros and no ticks are scheduled;
	 * otherwise the first tick comes after one second and then every second. Cancelling the
	 * previous timer first keeps a reload from decrementing duration twice per second.
	 */
	private void startTimer(long currentTime, long startTime, long endTime) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		System.out.println("duration--" + duration);
		// Example: presenttime 1000 s and end_time 4600 s arrive as 1,000,000 and 4,600,000 ms, so
		// duration becomes 3,600,000 ms, one hour.
		duration = endTime - currentTime;

		System.out.println("duration--" + duration);
		if (duration <= 0) {
			HourTv.setText("00");
			MinuteTv.setText("00");
			SecondTv.setText("00");
		} else {
			timer.schedule(new MyTimerTask(), 1000, 1000);
		}

	}

	/**
	 * Must run before getButtomcache, which hands data to btmAdapter.
	 */
	private void dataInit() {
		mGridView
				.setAdapter(new MainHomeAdapter(mAct, drawableID, classStr));
		btmAdapter = new HomeButtomAdapter(mContext);
		mListView2.setAdapter(btmAdapter);
		leftImgView.setOnClickListener(this);
		rightImgView.setOnClickListener(this);
	}

	/**
	 * The callback dismisses the progress indicator whenever it runs, even for a null result. On
	 * state 1 it stores only the data part under KEY_CACHE_HOME_CENTER_1, the format
	 * getButtomcache reads back on the next launch, and then rebuilds the list from it.
	 */
	private void loadButtomData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		WebServiceUtils.callWebService(Constant.S_Index3, map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						mAct.dismissProgress();
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							if (bean.getState() == 1) {
								mAct.sharedPreferences.edit()
										.putString("KEY_CACHE_HOME_CENTER_1",
												bean.getData()).commit();
								btmAdapter
										.setList(pullButtomData(bean.getData()));
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adapters are created first; each cache is then applied before its network refresh so
		// earlier content appears at once. The version check runs on a plain thread because update
		// performs a blocking fetch.
		dataInit();
		loadCouponData();
		getTopcache();

		loadActivityData();
		getButtomcache();
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			new Thread(new updateTask()).start();
		}

	}

	/**
	 * 将数据进行转换
	 */
	private List<HomeButtomModel> pullButtomData(String data) {
		// Expects an object whose "data1" key holds another object with arrays data1, data2 and
		// data3. The first entry of data1 becomes the large image, the first two of data2 the
		// small images (both skipped unless there are at least two), and data3 becomes the
		// category lists. The loop runs once, so the result always holds exactly one model.
		List<HomeButtomModel> btmList = new ArrayList<HomeButtomModel>();
		for (int i = 0; i < 1; i++) {
			HomeButtomModel btmModel = new HomeButtomModel();
			JSONObject o = JSONObject.parseObject(data);
			String data1 = o.getString("data" + (i + 1));
			JSONObject o1 = JSONObject.parseObject(data1);

			// 填充第一张大图
			String data_1 = o1.getString("data1");
			List<HomeTwoModel> list1 = JSON.parseArray(data_1,
					HomeTwoModel.class);
			if (list1.size() > 0) {
				btmModel.setImgLarge(list1.get(0).getAd_code());
				btmModel.setShopid_str_left(list1.get(0).getShopid_str());
			}

			// 填充第2、3张中图
			String data_2 = o1.getString("data2");
			List<HomeTwoModel> list2 = JSON.parseArray(data_2,
					HomeTwoModel.class);
			if (list2.size() > 1) {
				btmModel.setImgSmall_1(list2.get(0).getAd_code());
				btmModel.setShopid_str_r1(list2.get(0).getShopid_str());

				btmModel.setImgSmall_2(list2.get(1).getAd_code());
				btmModel.setShopid_str_r2(list2.get(1).getShopid_str());
			}

			// 填充列表信息
			String data_3 = o1.getString("data3");
			List<CategaryInfo> list3 = JSON.parseArray(data_3,
					CategaryInfo.class);

			// name[j] and id[j] describe the same category, so consumers can pair them by index.
			String[] name = new String[list3.size()];
			int[] id = new int[list3.size()];
			for (int j = 0; j < list3.size(); j++) {
				name[j] = list3.get(j).getCat_name();
				id[j] = list3.get(j).getCat_id();
			}
			btmModel.setCat_id(id);
			btmModel.setCategoryName(name);
			btmList.add(btmModel);
		}
		return btmList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.update_btn: // 更新
			// 升级
			Constant.SERVER_CONFIG_LOADPATH = androidUrl;
			// Copies the download link into the shared constant before opening it with
			// ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(Constant.SERVER_CONFIG_LOADPATH)));
			dialog.dismiss();
			break;
		case R.id.no_update_btn: // 取消

			// Clearing this flag makes update skip the version check on later runs for as long as
			// the application object keeps it.
			application.isDefaultUpdate = false;
			dialog.dismiss();
			break;
		case R.id.item_home_two_img:
			if (!XMLParser.isNetworkAvailable(mContext)) {
				application.showToast("网络未连接");
			} else {
				// A positive duration means the countdown is running; zero, whether expired or
				// never loaded, shows the expired toast instead. The activity extra is left out
				// when act is null, so the receiver may get only duration and title.
				if (duration > 0) {
					Intent intent = new Intent(mContext, ActivityActivity.class);
					if (act != null) {
						intent.putExtra("activity", act);
					}
					intent.putExtra("duration", duration);
					intent.putExtra("title", leftTitle);
					startActivity(intent);
				} else {
					showToast("活动已过期");
				}
			}
			break;
		case R.id.home_gridview_img:
			// The right picture always opens the "special" promotion without a network check.
			Intent intent1 = new Intent(mContext, PromotionActivity.class);
			intent1.putExtra("promotion", "special");
			intent1.putExtra("title", rightTitle);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.tvAddress)
	public void addressClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		// A district name chosen earlier in MapsActivity takes precedence over disString.
		if (MapsActivity.name == null) {
			intent.putExtra("district", disString);
		} else {
			intent.putExtra("district", MapsActivity.name);
		}
		intent.setClass(mContext, MapsActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.img_p4)
	public void imgPFourClick(View view) {
		// The keywords p4, p5 and p6 tell SearchResultActivity which category shortcut was tapped.
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// 分类
		intent.putExtra("keyword", "p4");
		startActivity(intent);
	}

	@OnClick(R.id.img_p5)
	public void imgPFiveClick(View view) {
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// 分类
		intent.putExtra("keyword", "p5");
		startActivity(intent);
	}

	@OnClick(R.id.img_p6)
	public void imgPSixClick(View view) {
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// 分类
		intent.putExtra("keyword", "p6");
		startActivity(intent);
	}

	@OnClick(R.id.ivCoupon)
	public void ivCouponClick(View view) {
		// A user id of 0 is treated as not logged in, so the user is sent to login rather than to
		// the coupon list.
		if (application.getUserInfo().getUser_id() == 0) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			application.showToast("亲还没有登录，登录后才可领取");
		} else {
			Intent intent = new Intent(mContext, DistrictCouponActivity.class);
			intent.putExtra("list", couponBeanList);
			startActivity(intent);
		}

	}

	@OnClick(R.id.btn_scan)
	public void scanClick(View view) {
		startActivity(new Intent(mContext, MipcaActivityCapture.class));
	}

	@OnClick(R.id.ly_search)
	public void searchClick(View view) {
		// Broadcasts MainActivity.ACTION_CHANGE_SEARCH instead of starting an activity; whatever
		// receives that action performs the switch.
		mAct.sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_SEARCH));
	}

	/**
	 * 初始化原来的底部数据
	 */
	private void getButtomcache() {
		// With a cached string, the list is filled immediately and refreshed quietly. The blocking
		// progress indicator appears only when there is no cache.
		String str = mAct.sharedPreferences.getString("KEY_CACHE_HOME_CENTER_1",
				"");
		if (!"".equals(str) && str != null) {
			btmAdapter.setList(pullButtomData(str));
			loadButtomData();
		} else {
			showDefaultProgress();
			loadButtomData();
		}
	}

	/**
	 * 初始化原来的顶部数据
	 */
	private void getTopcache() {
		// This cache holds the whole response envelope, unlike the lower-section cache, so it is
		// parsed as a Bean before its data is read.
		String str = mAct.sharedPreferences.getString(
				"KEY_CACHE_HOME_TOP", "");
		if (!"".equals(str) && str != null) {
			Bean bean = JSON.parseObject(str, Bean.class);
			List<HomeCenterInfo> list = JSON.parseArray(bean.getData(),
					HomeCenterInfo.class);
			initViewPager(list);
			homeTop();
		} else {
			homeTop();
		}
	}

	/**
	 * 获取顶部数据
	 */
	public void homeTop() {
		// The callback does not check the response state. It caches the raw response before
		// parsing, so whatever arrives becomes the next launch's cached banner.
		HashMap<String, Object> map = new HashMap<String, Object>();
		WebServiceUtils.callWebService(Constant.S_Index, map,
				new WebServiceUtils.WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							mAct.sharedPreferences
									.edit()
									.putString("KEY_CACHE_HOME_TOP",
											result.toString()).commit();
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							List<HomeCenterInfo> list = JSON.parseArray(
									bean.getData(), HomeCenterInfo.class);
							initViewPager(list);
						}
					}
				});
	}

	/**
	 * Needed because ScrollTask runs on the executor thread; the pager is moved here, on the
	 * handler's thread, to the index ScrollTask chose.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mViewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Clears the old dots only when a previous set exists, so the cached load followed by the
	 * fresh load shows one dot per page rather than two sets. Each call also installs a new
	 * adapter, and the first dot starts focused.
	 */
	private void initViewPager(List<HomeCenterInfo> topList) {
		if (imageViews != null) {
			viewGroup.removeAllViews();
		}
		imageViews = new ImageView[topList.size()];
		for (int i = 0; i < topList.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 5, 0, 5);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);
			}
			viewGroup.addView(imageViews[i]);
		}
		mViewPager.setAdapter(new HomeTopAdapter(mContext, topList));
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Leaves the selected dot focused and every other dot normal; arg0 must be below
		// imageViews.length.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[arg0].setBackgroundResource(R.drawable.dot_focus);
			if (arg0 != i) {
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);
			}

		}
	}

	/**
	 * Wraps currentItem modulo the page count: with 3 pages it goes 0, 1, 2, 0. The lock on
	 * mViewPager serialises runs that share currentItem.
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (mViewPager) {
				// 顶部数据未加载时跳过，避免异常终止定时任务
				if (imageViews == null || imageViews.length == 0) {
					return;
				}
				currentItem = (currentItem + 1) % imageViews.length;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	public void onStart() {
		System.out.println("onStart");
		super.onStart();
		// A new executor is made on each start because onStop shuts the old one down and a
		// shut-down executor cannot accept tasks; the first scroll comes after 1 s, then every 5
		// s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 定时切换当前显示的图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		System.out.println("onStop");
		// Stops further scheduled scrolls while the fragment is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();

	}

	/**
	 * Bound to both the grid and the second list, but only grid positions are handled; list clicks
	 * fall through to default. Positions follow the classStr order, and the network check covers
	 * every cell, including the dial shortcut.
	 */
	@OnItemClick({ R.id.main_home_gridView, R.id.main_home_2_listview })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			switch (parent.getId()) {
			case R.id.main_home_gridView:
				switch (position) {
				case 0: // 会员专区
					if (application.getUserInfo().getUser_id() == 0) {
						startActivity(new Intent(mContext, LoginActivity.class));
						application.showToast("亲还没有登录，登录后可查看");
					} else {
						Intent intent = new Intent(mContext,
								MemberAreaActivity.class);
						startActivity(intent);
					}
					break;
				case 1: // 一键客服
					 Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
					 Uri.parse("tel:" + CALL_SERVER_PHPNE_NUM));
					 // NEW_TASK launches the dialer in its own task.
					 phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(phoneIntent);
					break;
				case 2: // 物流查询
					if (!XMLParser.isNetworkAvailable(mContext)) {
						application.showToast("网络未连接");
					} else {
						if (application.getUserInfo().getUser_id() == 0) {
							startActivity(new Intent(mContext,
									LoginActivity.class));
						} else {
							startActivity(new Intent(mContext, OrderActivity.class));
						}
					}
					break;
				case 3:
					if (!XMLParser.isNetworkAvailable(mContext)) {
						application.showToast("网络未连接");
					} else {
						if (application.getUserInfo().getUser_id() == 0) {
							startActivity(new Intent(mContext,
									LoginActivity.class));
						} else {
							startActivity(new Intent(mContext,
									MessageActivity.class));
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Overload taking a position; it opens PrefectureActivity with that position as the "ad"
	 * extra.
	 */
	private void startActivity(int position) {
		Intent intent = new Intent(mContext, PrefectureActivity.class);
		intent.putExtra("ad", position);
		startActivity(intent);
	}

	/**
	 * Runs on the updateTask thread and performs a blocking fetch of the version XML. It compares
	 * the server's androidversion, read as an integer, with the installed version code and posts
	 * what 1 for newer or 2 otherwise; for example, server 12 against installed 10 posts 1. A
	 * non-numeric version throws, is printed and posts nothing.
	 */
	public void update() {
		if (application.isDefaultUpdate) {
			// 版本检查更新
			XMLParser parser = new XMLParser();
			String xml = parser
					.getXmlFromUrl("http://www.discount-store.example/apk/version.xml");

			HashMap<String, String> map = parser
					.ParseUpdateInfo(xml);

			serverCode = map.get("androidversion");
			androidUrl = map.get("androidurl");

			try {
				int versionCode = XMLParser.getVersionCode(mContext);
				if (Integer.parseInt(serverCode) > versionCode) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 获取版本信息
	private Handler mHandler = new Handler() {
		// Both outcomes dismiss the progress indicator when one exists; only what 1 goes on to
		// show the update dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (myProgressDialog != null) {
					dismissProgress();
				}
				updateDialog();

				break;
			case 2: // 不需要更新版本
				if (myProgressDialog != null) {
					dismissProgress();
				}
				break;
			}
		}

	};

	/**
	 * 加载首页两张专题图片
	 */
	private void loadTwoPic() {
		// Expects a data array with at least two entries: index 0 feeds the left picture and
		// title, index 1 the right. Image paths are relative and get the site root prepended.
		// Failures are ignored, leaving the titles empty.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.discount-store.example/app/special_pictures.php",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							Bean bean = JSON.parseObject(result, Bean.class);
							if (bean.getState() == 1) {

								JSONArray jsonArray = JSON.parseArray(bean
										.getData());
								leftTitle = jsonArray.getJSONObject(0)
										.getString("title");
								String leftImgUrl = jsonArray.getJSONObject(0)
										.getString("img");
								rightTitle = jsonArray.getJSONObject(1)
										.getString("title");
								String rightImgUrl = jsonArray.getJSONObject(1)
										.getString("img");

								application.bitmapUtils.display(leftImgView,
										"http://www.discount-store.example/" + leftImgUrl);

								application.bitmapUtils.display(rightImgView,
										"http://www.discount-store.example/" + rightImgUrl);
							} else {
								showToast(bean.getMsg());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 发现新版本，是否更新
	 */
	public void updateDialog() {
		// Built once and reused on later calls; its buttons route back to onClick. Sizes come from
		// the display: on a 1080×1920 screen the width works out to (int)(1080 × 0.99) = 1069 and
		// the height to 960.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// 设置它的ContentView
			dialog.setContentView(R.layout.dialog_update);
			Button btnUpdate = (Button) dialog.findViewById(R.id.update_btn);// 获得如果更新
			Button btnNoUpdate = (Button) dialog
					.findViewById(R.id.no_update_btn);
			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			btnUpdate.setOnClickListener(this);
			btnNoUpdate.setOnClickListener(this);
			btnCancel.setOnClickListener(this);

			// Requires mContext to be an Activity, since it is cast to get the window manager.
			WindowManager m = ((Activity) mContext).getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
			params.width = (int) (d.getWidth() * 0.99); // 宽度设置为屏幕
			params.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		dialog.show();

	}

	/**
	 * Catches any exception from update so the background thread ends quietly.
	 */
	private class updateTask implements Runnable {

		@Override
		public void run() {
			try {
				update();
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling here stops further countdown ticks after the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 倒计时任务
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread and only posts a message; all view changes happen in
			// TimeHandler.
			timeHandler.sendEmptyMessage(AFTER_ONE_SECOND);
		}

	}

	/**
	 * 时间任务每隔一秒触发的事件
	 */
	private class TimeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Formats duration minus 1000 before subtracting, so the display shows what remains
			// after this tick: duration 61,000 shows 00:01:00 and becomes 60,000. Minutes and
			// hours are rewritten only when they change. Once duration reaches 0, ticks still
			// arrive but change nothing.
			if (msg.what == AFTER_ONE_SECOND) {
				if (duration > 0) {

					String[] timeStr = getTimeArray(duration - 1000);
					duration -= 1000;

					SecondTv.setText(timeStr[3]);
					if (!timeStr[2].equals(MinuteTv.getText())) {
						MinuteTv.setText(timeStr[2]);
					}
					if (!timeStr[1].equals(HourTv.getText())) {
						HourTv.setText(timeStr[1]);
					}
				}
			}
		}
	}

	/**
	 * 加载优惠券列表
	 */
	private void loadCouponData() {
		// The user id is joined with an empty string, so a missing value is sent as the text
		// "null". The coupon button becomes visible only on state 1 with a parsed list; an empty
		// response body shows an "error" toast.
		HttpUtils http = new HttpUtils();
		ZFApplication mInstance = ZFApplication.getInstance();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id",
				mInstance.addData().get("UserID") + "");
		http.send(HttpRequest.HttpMethod.GET,
				"http://www.discount-store.example/app/yhj/coupon.php?act=list", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						String result = responseInfo.result;
						if (!"".equals(result)) {
							Bean bean = JSON.parseObject(result, Bean.class);
							if (bean.getState() == 1) {
								couponBeanList = (ArrayList<CouponInfo>) JSON
										.parseArray(bean.getData(),
												CouponInfo.class);
								if (couponBeanList != null) {
									ivCoupon.setVisibility(View.VISIBLE);
								}
							}
						} else {
							showToast("error");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
					}
				});
	}

	/**
	 * Also starts the promotion-picture request. The time parameter makes each URL unique, which
	 * keeps HTTP caches from serving an earlier response.
	 */
	private void loadActivityData() {
		showProgress("正在加载");
		loadTwoPic();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://www.discount-store.example/app/countdown_activity.php?time="
								+ System.currentTimeMillis(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								dismissProgress();
								String result = responseInfo.result;
								System.out.println(result);
								if (!"".equals(result)) {
									Bean bean = JSON.parseObject(result,
											Bean.class);
									if (bean.getState() == 1) {
										if (act != null) {
											System.out
													.println("act.presentTime"
															+ act.getPresenttime());
										}
										act = JSON.parseObject(bean.getData(),
												ActInfo.class);
										if (act != null) {
											System.out.println("act.presentTime"
													+ act.getPresenttime());
											// Server times are in seconds and are cast to long
											// before multiplying by 1000, so values such as
											// 1,700,000,000 s do not overflow int.
											startTimer(
													(long) act.getPresenttime() * 1000,
													(long) act.getStart_time() * 1000,
													(long) act.getEnd_time() * 1000);
										} else {
											startTimer(0, 0, 0);
										}

									} else {
										showToast(bean.getMsg());
										// A non-success state resets the clock to zeros through
										// startTimer with equal times.
										startTimer(0, 0, 0);
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissProgress();
							}
						});
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");
	}
}
