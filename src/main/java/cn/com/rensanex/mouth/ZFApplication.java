/*
 * Holds process-wide state for the app. onCreate opens the SQLite database, sets up the shared
 * image loader, reads the device id and restores the logged-in user from private preferences.
 * Screens reach this object through getInstance or getApplication and read and write its public
 * fields directly, such as the cart count, the new-item flags, and the order and coupons
 * SureOrderActivity stores before a WeChat payment. The user is written as JSON on every setUser
 * and replaced by a guest default when absent. addData builds the identity part of request maps
 * from that user.
 */
package cn.com.rensanex.mouth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.db.DBUtils;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mozu.R;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.normetor.sdk.android.execute.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ZFApplication extends Application {

	private static ZFApplication instance;
	/**
	 * Screens register with addTask; finishActivity removes one and finishes it unless it is
	 * already finishing.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	private UserInfo user;

	public SQLiteDatabase db;
	public BitmapUtils bitmapUtils;
	public String DEVICE_ID;
	public int cartNum;
	public boolean hasUnreadMessage, hasNewYouhuiquan, hasNewOrder;
	public boolean isDefaultUpdate = true;
	public OrderInfo order;
	public CouponInfo coupon, zengsongcoupon;
	public String weixin_prepay_id;
	public List<Integer> activityGoodsids = new ArrayList<Integer>();

	/** The host may make the manifest's receivers before onCreate: answer from here on. */
	public ZFApplication() {
		instance = this;
	}

	public static ZFApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceInfo.init(this);
		// Both onCreate and onUpgrade call DBUtils.createTable. The database is opened right here,
		// so db is ready before any screen starts.
		db = new SQLiteOpenHelper(this, Constant.DB_NAME, null, Constant.DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				DBUtils.createTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				DBUtils.createTable(db);
			}
		}.getWritableDatabase();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_bg2);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_bg2);
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		try {
			// The same id the screens read from TelephonyManager for a guest's cart (may be null).
			DEVICE_ID = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		String json = prefs().getString("user", null);
		if (json != null) {
			user = JSON.parseObject(json, UserInfo.class);
		}
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(Constant.USER_PREF, Context.MODE_PRIVATE);
	}

	/** The current user; a user with id 0 and no balance when nobody is logged in. */
	public UserInfo getUserInfo() {
		if (user == null) {
			user = new UserInfo();
			user.setUser_money("0.00");
		}
		return user;
	}

	/** Keeps the user across restarts; null logs out. */
	public void setUser(UserInfo user) {
		this.user = user;
		if (user == null) {
			// commit writes synchronously, so the login state is on disk before this method
			// returns.
			prefs().edit().remove("user").commit();
		} else {
			prefs().edit().putString("user", JSON.toJSONString(user)).commit();
		}
	}

	/** Request map: "UserID", and for a guest the device id as "session_id". */
	public HashMap<String, Object> addData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		int id = getUserInfo().getUser_id();
		map.put("UserID", id);
		// Example: user id 0 sends the device id, while user id 57 sends an empty string.
		map.put("session_id", id == 0 ? DEVICE_ID : "");
		return map;
	}

	public void setJpushAlias() {
		// A guest gets the alias "0", which every guest device shares.
		JPushInterface.setAlias(this, String.valueOf(getUserInfo().getUser_id()));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void addTask(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
