/*
 * Shows the personal-center tab. On each resume it copies the cart count and the unread-message,
 * coupon and order flags from the shared application object into badges. It then shows either the
 * logged-in user's name, balance, avatar and points-based rank, or a login prompt. Most entry
 * clicks check the network first and send users with id 0 to LoginActivity. Tapping the avatar
 * opens a bottom dialog to take or pick a photo; the fragment registers itself as MainActivity's
 * OnForResultListener in onCreate. The photo that comes back is scaled, shown, Base64-encoded and
 * posted to the head-portrait web service, and the returned photo value is saved into the user
 * info.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartActivity;
import cn.com.rensanex.mouth.activity.coupon.MyCrashActivity;
import cn.com.rensanex.mouth.activity.message.MessageActivity;
import cn.com.rensanex.mouth.activity.setting.MyMemberActivity;
import cn.com.rensanex.mouth.activity.setting.MyWuLiuActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.utils.FileCache;
import cn.com.rensanex.mouth.utils.ImageBig;
import cn.com.rensanex.mouth.utils.ImageUtils;
import cn.com.rensanex.mouth.utils.PickPhoto;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.CircleImageView;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener, MainActivity.OnForResultListener {

	@ViewInject(R.id.img_avatar)
	private CircleImageView img_avatar;

	@ViewInject(R.id.mine_user_rank)
	private ImageView userRankIv;

	@ViewInject(R.id.mine_product_count)
	private TextView mineProductCount;
	@ViewInject(R.id.mine_has_unread_message)
	private TextView mineHasUnreadMessage;
	@ViewInject(R.id.mine_has_new_youhuiquan)
	private TextView mineHasNewYouhuiquan;
	@ViewInject(R.id.mine_has_new_order)
	private TextView mineHasNewOrder;

	// 钱
	@ViewInject(R.id.tv_money)
	private TextView tvUserMoney;

	// 右侧用户额外信息
	@ViewInject(R.id.tvUserExtra)
	private TextView tvUserExtra;
	// 右侧用户名显示
	@ViewInject(R.id.tvUserName)
	private TextView tvUserName;

	// 登陆按钮
	@ViewInject(R.id.loginBtn)
	private Button loginBtn;

	@ViewInject(R.id.tvCollect)
	private TextView tvCollect;

	@ViewInject(R.id.tvMessage)
	private TextView tvMessage;

	@ViewInject(R.id.tvOrder)
	private TextView tvOrder;

	@ViewInject(R.id.tvCar)
	private TextView tvCar;

	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;

	@ViewInject(R.id.tvLogistics)
	private TextView tvLogistics;

	@ViewInject(R.id.tvMember)
	private TextView tvMember;

	@ViewInject(R.id.tvCoupon)
	private TextView tvCoupon;

	@ViewInject(R.id.tvSetting)
	private TextView tv_setting;

	@ViewInject(R.id.tvMessage)
	private TextView tvMyMessage;

	/**
	 * Not injected: initView looks it up in the hosting activity's layout, and onResume reads its
	 * visibility and text.
	 */
	private TextView productCount;

	@ViewInject(R.id.left_button)
	private Button left_button;

	@ViewInject(R.id.right_button)
	private Button right_button;

	@ViewInject(R.id.base_title)
	private TextView base_title;

	/**
	 * Recreated by each dialog() call; onClick dismisses it, so onClick can only be reached after
	 * dialog() has built it.
	 */
	private Dialog dialog;
	private BitmapUtils bitmapUtils;
	/**
	 * Created in onCreateView; supplies the cache directory for camera output files.
	 */
	private FileCache fileCache;
	/**
	 * Set in onClick before the camera starts and read back in onActivityResult for TAKE_PHOTO, so
	 * it must survive until the result arrives.
	 */
	private String OUTPUTFILEPATH;
	/**
	 * Avatar bytes filled by setBitmap; uploadHead Base64-encodes them and sends an empty string
	 * when this is null.
	 */
	private byte[] mContent;
	private Bitmap photo;
	/**
	 * Read from the user info in initView and only printed; the rank badge shown comes from
	 * getUserGrade instead.
	 */
	private int userRank;
	/**
	 * Snapshot taken in each onResume; uploadHead updates its photo and hands it back to the
	 * application with setUser.
	 */
	UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the loading and the failed placeholder are the default avatar, so an empty or
		// broken photo URL still shows an avatar.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
		((MainActivity) getActivity()).setListener(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Injection must come before initView, which dereferences the injected title-bar views.
		ViewUtils.inject(this, view);

		initView();
		fileCache = new FileCache(mContext);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// First mirrors the activity's product_count badge, but the cartNum check below runs
		// afterwards and decides the final state. For example, cartNum 3 shows "3" whatever
		// product_count showed, and cartNum 0 hides the badge.
		if (productCount.getVisibility() == View.VISIBLE) {
			mineProductCount.setText(productCount.getText());
			mineProductCount.setVisibility(View.VISIBLE);
		} else {
			mineProductCount.setVisibility(View.GONE);
		}
		if (application.cartNum == 0) {
			mineProductCount.setVisibility(View.GONE);
		} else {
			mineProductCount.setText(application.cartNum + "");
			mineProductCount.setVisibility(View.VISIBLE);
		}
		// These flags live on the shared application object and other screens clear them
		// (OrderActivity resets hasNewOrder), so each resume re-reads them.
		if (application.hasUnreadMessage == true) {
			mineHasUnreadMessage.setVisibility(View.VISIBLE);
		} else {
			mineHasUnreadMessage.setVisibility(View.GONE);
		}
		if (application.hasNewYouhuiquan == true) {
			mineHasNewYouhuiquan.setVisibility(View.VISIBLE);
		} else {
			mineHasNewYouhuiquan.setVisibility(View.GONE);
		}
		if (application.hasNewOrder == true) {
			mineHasNewOrder.setVisibility(View.VISIBLE);
		} else {
			mineHasNewOrder.setVisibility(View.GONE);
		}

		// Re-read on every resume so a login or a change made on another screen shows up when the
		// user returns to this tab.
		userInfo = application.getUserInfo();
		// The balance line is set for guests too, from whatever user_money the guest user info
		// holds.
		tvUserMoney.setText("我的余額: "+userInfo.getUser_money());

		// User id 0 means nobody is logged in; the else branch resets the header to the guest look
		// and skips the rank request.
		if(application.getUserInfo().getUser_id() != 0) {
			getUserGrade();

			loginBtn.setVisibility(View.GONE);
			tvUserExtra.setVisibility(View.VISIBLE);

			// The display name falls back from user name to mobile phone to email. A null user
			// name fails the null test here without throwing, because equals on the literal
			// accepts null.
			if(!"".equals(application.getUserInfo().getUser_name()) && application.getUserInfo().getUser_name() != null) {
				tvUserName.setText(application.getUserInfo().getUser_name());
			} else if(!"".equals(application.getUserInfo().getMobile_phone()) && application.getUserInfo().getMobile_phone() != null) {
				tvUserName.setText(application.getUserInfo().getMobile_phone());
			} else {
				tvUserName.setText(application.getUserInfo().getEmail());
			}

			// A photo value containing "http" is used as a full URL; anything else is treated as
			// relative and prefixed with Constant.AVATAR_URLS, so "a.jpg" becomes AVATAR_URLS +
			// "a.jpg".
			if(application.getUserInfo().getUser_photo().indexOf("http") != -1){
				bitmapUtils.display(img_avatar, application.getUserInfo().getUser_photo());
			} else {
				bitmapUtils.display(img_avatar, Constant.AVATAR_URLS + application.getUserInfo().getUser_photo());
			}
		} else {
			img_avatar.setImageResource(R.drawable.default_avatar);
			userRankIv.setImageResource(R.drawable.ordinaryusers);
			loginBtn.setVisibility(View.VISIBLE);
			tvUserExtra.setVisibility(View.GONE);
			tvUserName.setText("欢迎来到模组折扣店");
		}
	}


	public void initView() {
		userRank = application.getUserInfo().getUser_rank();
		System.out.println("userRank---" + userRank);

		// Looked up on the activity, so the activity's own layout holding product_count must
		// already be set when the fragment view is created.
		productCount = (TextView) getActivity().findViewById(R.id.product_count);

		left_button.setVisibility(View.GONE);
		base_title.setText("个人中心");
		right_button.setVisibility(View.VISIBLE);
		// The title bar's right button becomes the settings shortcut handled by settingClick.
		right_button.setBackgroundResource(R.drawable.icon_setting);
	}

	/**
	 * Fetches the member record with an HTTP GET and turns its rank_points into a rank label and
	 * badge image. It does nothing unless the user id is non-zero, and a progress indicator covers
	 * the request.
	 */
	private void getUserGrade() {
		ZFApplication mInstance = ZFApplication.getInstance();
		HashMap<String, Object> addData = mInstance.addData();
		RequestParams params = new RequestParams();
		System.out.println("111222333---" + addData.get("UserID"));
		if(mInstance.getUserInfo().getUser_id() != 0){
			params.addQueryStringParameter("UserID", "" + addData.get("UserID"));

			final HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/app/members.php?UserID=" + addData.get("UserID"),
					new RequestCallBack<String>() {
						private String rank_id;
						private String rank_points;

						@Override
						public void onStart() {
							showProgress("正在努力加载中");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println(result);
							// Progress is hidden before parsing, so a response that is not JSON
							// still clears the indicator before the early return.
							dismissProgress();
							JSONObject jsonObj = null;
							try {
								jsonObj = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}

							// When several rows come back, the loop keeps only the last row's
							// values. A missing data array leaves rank_points null, and the method
							// returns just below.
							JSONArray data = jsonObj.optJSONArray("data");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject obj = data.optJSONObject(i);
									rank_id = obj.optString("rank_id");
									rank_points = obj.optString("rank_points");
								}
							}
							// With no points, the badge and text keep whatever onResume or an
							// earlier response set.
							if (rank_points == null || rank_points.length() == 0) {
								return;
							}
							// 按积分判定等级：大于等于50000 白银，大于等于200000 黄金，大于等于1000000 钻石，其余为普通
							if (Integer.parseInt(rank_points) >= 1000000) {
								rank_id = "5";
							} else if (Integer.parseInt(rank_points) >= 200000) {
								rank_id = "4";
							} else if (Integer.parseInt(rank_points) >= 50000) {
								rank_id = "3";
							} else {
								rank_id = "1";
							}

							// The server's rank_id was overwritten above, so only the points
							// decide the badge. For example, 250000 points passes the 200000 test,
							// becomes "4" and shows the gold badge, while 49999 becomes "1".
							if ("1".equals(rank_id)) {
								userRankIv.setImageDrawable(getResources().getDrawable(R.drawable.ordinaryusers));
								tvUserExtra.setText("等级:普通   积分:" + rank_points);
							} else if ("3".equals(rank_id)) {
								tvUserExtra.setText("等级:白银  积分:" + rank_points);
								userRankIv.setImageDrawable(getResources().getDrawable(R.drawable.silverusers));
							} else if ("4".equals(rank_id)) {
								tvUserExtra.setText("等级:黄金   积分:" + rank_points);
								userRankIv.setImageDrawable(getResources().getDrawable(R.drawable.goldusers));
							} else if ("5".equals(rank_id)) {
								tvUserExtra.setText("等级:钻石   积分:" + rank_points);
								userRankIv.setImageDrawable(getResources().getDrawable(R.drawable.diamondusers));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure only the progress is hidden; the rank text and badge stay
							// as they were.
							dismissProgress();
						}
					});
		}
	}

	/**
	 * The title-bar icon and the tvSetting entry both open the same settings screen.
	 */
	@OnClick(R.id.right_button)
	public void settingClick(View v) {// 设置
		startActivity(new Intent(mContext, SettingActivity.class));
	}

	@OnClick(R.id.tvSetting)
	public void tvSettingClick(View v) {// 设置
		startActivity(new Intent(mContext, SettingActivity.class));
	}

	@OnClick(R.id.loginBtn)
	public void loginClick(View v) {// 登录
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Changing the avatar needs a network connection and a logged-in user; guests are sent to
	 * login instead of the photo dialog.
	 */
	@OnClick(R.id.img_avatar)
	public void imgClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				dialog();
			}
		}
	}

	/**
	 * The coupon, logistics, member, message, collect and address entries share one pattern: check
	 * the network first, then send id 0 to login, otherwise open the target screen.
	 */
	@OnClick(R.id.tvCoupon)
	public void couponClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MyCrashActivity.class));
			}
		}
	}

	@OnClick(R.id.tvLogistics)
	public void logisticsClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MyWuLiuActivity.class));
			}
		}
	}

	@OnClick(R.id.tvMember)
	public void memberClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MyMemberActivity.class));
			}
		}
	}

	@OnClick(R.id.tvMyMessage)
	public void myMessageClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MessageActivity.class));
			}
		}
	}

	/**
	 * Cart and orders only require a network connection, not a login.
	 */
	@OnClick(R.id.tvCar)
	public void carClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			startActivity(new Intent(mContext, CartActivity.class));
		}
	}

	@OnClick(R.id.tvOrder)
	public void orderClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			startActivity(new Intent(mContext, OrderActivity.class));
		}
	}

	@OnClick(R.id.tvCollect)
	public void collectClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, CollectActivity.class));
			}
		}
	}

	@OnClick(R.id.tvMessage)
	public void messageClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MessageActivity.class));
			}
		}
	}

	@OnClick(R.id.tvAddress)
	public void addressClick(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			if(application.getUserInfo().getUser_id() == 0){
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				Intent intent = new Intent(mContext, AddressActivity.class);
				intent.putExtra("tag", "2");
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds a fresh chooser anchored to the bottom and wires its three buttons to this fragment's
	 * onClick. Its size comes from the default display, so a 1080x1920 screen gives 1069x960.
	 */
	public void dialog() {
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_photo);
		Button btn_take_photo = (Button) dialog.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) dialog.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.99); // 宽度设置为屏幕的0.99
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// Each branch dismisses the chooser first, so it is gone before the camera or gallery
			// takes over.
			dialog.dismiss();

			try {
				// A timestamped name gives each shot its own file in the image cache. The path is
				// stored in the field because the result only arrives later in onActivityResult.
				OUTPUTFILEPATH = fileCache.getImageCacheDir().getAbsolutePath() + File.separator
						+ System.currentTimeMillis() + ".jpg";
				PickPhoto.takePhoto(mAct, OUTPUTFILEPATH);
			} catch (Exception e) {
				showToast("找不到相机");
			}
			break;
		case R.id.btn_pick_photo:
			dialog.dismiss();
			try {
				PickPhoto.pickPhoto(mAct);
			} catch (Exception e) {
				showToast("找不到相册");
			}
			break;

		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored entirely and leave the current avatar untouched.
		if (resultCode == Activity.RESULT_OK) {

			String path;
			switch (requestCode) {
			case PickPhoto.TAKE_PHOTO: // 拍照返回
				// Scaled with the 800 by 800 limits; a null path means neither the preview nor the
				// upload happens.
				path = ImageBig.scalePicture(mContext, OUTPUTFILEPATH, 800, 800);
				if (path != null)
					setBitmap(path);
				break;
			case PickPhoto.PICK_PHOTO: // 相册选图返回
				Cursor cursor = null;
				try {
					// 获得图片的uri
					Uri originalUri = data.getData();
					// 获得图片的路径
					cursor = mContext.getContentResolver().query(originalUri, null, null, null, null);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// Column index 1 of the first row is taken as the file path. Any failure here,
					// including a null uri or cursor, lands in the catch and shows the gallery
					// hint.
					path = ImageBig.scalePicture(mContext, cursor.getString(1), 800, 800);
					cursor.close();

					if (path != null) {
						setBitmap(path);
						break;
					}
				} catch (Exception e) {
					// The cursor may still be open if the failure happened before close.
					if (cursor != null) {
						cursor.close();
					}
					showToast("请选择图库中的照片");
				}
				break;
			}
		}
	}

	/**
	 * Shows the local file at once, then reloads it as a bitmap and turns it into bytes for the
	 * upload. The server's photo replaces this preview only after a successful upload.
	 */
	private void setBitmap(String path) {
		img_avatar.setImageURI(Uri.parse(path));
		photo = ImageBig.getimage(path);
		mContent = ImageUtils.Bitmap2Bytes(photo);
		uploadHead();
	}

	 public void uploadHead(){
		 StringBuffer json = new StringBuffer();
			// Builds a one-element JSON array by hand from the Base64 image and the user id,
			// shaped like [{"ImgStr":"...","User_ID":"42"}].
			json.append("[{\"ImgStr\":\"" + (mContent == null ? "" : Base64.encodeToString(mContent, Base64.DEFAULT)) + "\",");
			json.append("\"User_ID\":\"" +  application.getUserInfo().getUser_id() + "\"}]");
			
			HashMap<String, Object> map = new HashMap<>();
			map.put("json", json.toString());
			showProgress("正在上传头像");
			WebServiceUtils.callWebService(Constant.S_UpdateHeadPortrait, map, new WebServiceUtils.WebServiceCallBack() {
				
				@Override
				public void callBack(Object result) {
					dismissProgress();
					// A null result ends silently, with no toast, after the progress is hidden.
					if (result == null) return;
					Bean parseObject = JSON.parseObject(result.toString(), Bean.class);
					// State 1 means success, and data holds the new photo value, which goes
					// through the same http-or-relative rule as onResume.
					if (parseObject.getState() == 1) {
						application.showToast("上传头像成功");
						// userInfo comes from the last onResume, so onResume must have run before
						// an upload; setUser then stores the updated copy back in the application.
						userInfo.setUser_photo(parseObject.getData());
						System.out.println("photo" + parseObject.getData());
						if(application.getUserInfo().getUser_photo().indexOf("http") != -1){
							bitmapUtils.display(img_avatar, application.getUserInfo().getUser_photo());
						} else {
							bitmapUtils.display(img_avatar, Constant.AVATAR_URLS + application.getUserInfo().getUser_photo());
						}
						application.setUser(userInfo);
					} else {
						application.showToast("上传头像失败");
					}	
				}
			});
	 }
}
