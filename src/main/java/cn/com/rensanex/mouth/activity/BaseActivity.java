/*
 * Base screen for the app's activities that, in onCreate, wires each one to the shared
 * ZFApplication and prepares the user preferences, a database helper over the application's
 * database, a progress dialog and a QQ SDK instance. Subclasses call super.onCreate first, then
 * either setLayout or their own setContentView and injection. They then use the progress and toast
 * helpers. The application list of open activities gets this activity in onCreate and drops it in
 * onDestroy, and the push and analytics SDKs are paused and resumed with the lifecycle.
 */
package cn.com.rensanex.mouth.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.db.DBUtils;
import cn.com.rensanex.mouth.view.MyProgressDialog;
import cn.com.rensanex.mozu.R;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends FragmentActivity{
	
	public Context mContext;
	
	/**
	 * Starts as this, but setLayout replaces it with the activity passed in, and the push and
	 * analytics calls use it.
	 */
	protected BaseActivity mActivity;
	
	public SharedPreferences sharedPreferences = null;
	protected Tencent mTencent;//qq登录
	public ZFApplication application;
	
	protected DBUtils dbUtils;
	protected SQLiteDatabase db;
	
	protected MyProgressDialog myProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.mActivity = this;
		// Must come before addTask and the db read below, since both go through this reference.
		this.application=(ZFApplication)getApplication();
		sharedPreferences = getSharedPreferences(Constant.USER_PREF , Context.MODE_PRIVATE);
		application.addTask(this);
		db = application.db;
		// The helper wraps the application's single database, so all activities share one
		// connection.
		dbUtils = new DBUtils(db);
		// Creates the dialog here so subclasses can call showProgress right after super.onCreate.
		init();
		// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
		// 其中APP_ID是分配给第三方应用的appid，类型为String。
		mTencent = Tencent.createInstance(Constant.QQ_APP_ID, mContext);
	}
	
	/**
	 * 设置Activity视图等
	 * @param context
	 * @param layoutResID
	 */
	protected void setLayout(BaseActivity context, int layoutResID){
		this.mActivity = context;
		setContentView(layoutResID);
		// Injection runs after setContentView because the annotated views must already exist in
		// the layout.
		ViewUtils.inject(this.mActivity);
	}
	
	public void onBack(View v){
		finish();
	}
	
	/**
	 * The current layout must contain R.id.base_title, otherwise findViewById returns null and
	 * setText throws.
	 */
	public void setTitle(String title){
		((TextView)findViewById(R.id.base_title)).setText(title);
	}

	/**
	 * 初始化
	 */
	private void init() {
		myProgressDialog = new MyProgressDialog(mContext);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
	}
	
	/**
	 * 提示加载中进度条
	 */
	public void showProgress(String msg) {
		// Has no null check and relies on init having run in onCreate.
		myProgressDialog.setMyMessage(msg);
		myProgressDialog.myShow();
	}
	/**
	 * 提示加载中进度条
	 */
	public void showDefaultProgress() {
		myProgressDialog.setMyMessage("数据加载中，请稍候！");
		myProgressDialog.myShow();
	}
	/**
	 * 设置进度条提示文字
	 */
	public void setMessage(String msg) {
		myProgressDialog.setMyMessage(msg);
	}
	/**
	 * 取消等待框
	 */
	public void dismissProgress() {
		// Guarded so it can be called from any callback without a prior showProgress.
		if (myProgressDialog != null) {
			myProgressDialog.mydismiss();
		}
	}

	/**显示Toast弹框
	 * @param string
	 */
	public void showToast(String string) {
		Toast.makeText(this , string, Toast.LENGTH_SHORT).show();
	}
	
	/**显示Toast弹框
	 * @param string
	 */
	public void showToast(int string) {
		// The int is a string resource id, resolved through getResources before display.
		Toast.makeText(this , getResources().getText(string), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addTask in onCreate so the application stops tracking this activity.
		application.finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//极光推送
		JPushInterface.onPause(mActivity); 
		//TD_start
		TCAgent.onPause(mActivity); 
		//TD_end
	}

	@Override
	protected void onResume() {
		super.onResume();
		//极光推送
		JPushInterface.onResume(mActivity);
		//TD_start
		TCAgent.onResume(mActivity);  //统计时长
		//TD_end
	}
	
}
