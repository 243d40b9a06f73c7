/*
 * Copies the host BaseActivity's shared helpers into fields in onAttach, and forwards toast and
 * progress calls to that activity.
 */
package cn.com.rensanex.mouth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.db.DBUtils;
import cn.com.rensanex.mouth.view.MyProgressDialog;

/**
 * Base for the app's fragments: hands the host BaseActivity's context, database, preferences and
 * progress dialog on to the fragment.
 */
public class BaseFragment extends Fragment {

	public Context mContext;
	public BaseActivity mAct;
	public ZFApplication application;
	protected DBUtils dbUtils;
	protected SharedPreferences sharedPreferences;
	protected MyProgressDialog myProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a BaseActivity. All these fields
		// stay null until onAttach runs, so they can't be used in a constructor.
		mAct = (BaseActivity) activity;
		mContext = activity;
		application = (ZFApplication) activity.getApplication();
		dbUtils = mAct.dbUtils;
		sharedPreferences = mAct.sharedPreferences;
		myProgressDialog = mAct.myProgressDialog;
	}

	public void showToast(String msg) {
		mAct.showToast(msg);
	}

	public void showToast(int resId) {
		mAct.showToast(resId);
	}

	public void showProgress(String msg) {
		mAct.showProgress(msg);
	}

	public void showDefaultProgress() {
		mAct.showDefaultProgress();
	}

	public void dismissProgress() {
		mAct.dismissProgress();
	}
}
