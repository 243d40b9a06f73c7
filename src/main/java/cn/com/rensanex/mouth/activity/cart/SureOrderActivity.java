/*
 * Confirms and places an order. onCreate reads the goods list, total and source from the intent
 * and shows the goods, then loads an address and, for a logged-in user, both coupon lists. The
 * selected coupon lowers the pay sum, and showPrice re-scans the gift list whenever the coupon
 * choice or either list changes. clickSubmit sends S_AddOrder with either the server address id or
 * a guest's full address fields. On success, the order, the prepay id and both coupons are stored
 * on the application, and weixinPay signs and sends the payment request and closes this screen.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.AddressActivity;
import cn.com.rensanex.mouth.adapter.ActivityCouponAdapter;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.AddreInfo;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

/**
 * 确认订单: the goods in "list" at "totalPrice" ("from" is "cart" when they come from the cart),
 * a receiving address, an optional coupon; S_AddOrder places the order, kept in
 * application.order, which is then paid with WeChat (WXPayEntryActivity gets the answer).
 */
public class SureOrderActivity extends BaseActivity {
	@ViewInject(R.id.sureListView)
	private ListView sureListView;
	@ViewInject(R.id.tvAddressName)
	private TextView tvAddressName;
	@ViewInject(R.id.tvAddressTel)
	private TextView tvAddressTel;
	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.totalPrice)
	private TextView tvTotalPrice;
	@ViewInject(R.id.totalPrice2)
	private TextView tvPayPrice;
	@ViewInject(R.id.sure_order_liuyan)
	private EditText etLiuyan;
	@ViewInject(R.id.sure_order_youhuiquan_lv)
	private ListView couponLv;
	@ViewInject(R.id.use_coupon_selected)
	private TextView tvCouponSelected;
	@ViewInject(R.id.sure_order_zengsong_coupon)
	private View zengsongLl;
	@ViewInject(R.id.sure_order_zengsong_coupon_tv)
	private TextView tvZengsong;

	private ArrayList<AddCartInfo> list;
	private double totalPrice;
	private String from;
	/**
	 * showAddress, addressText and clickSubmit all prefer addressInfo, the server address of a
	 * logged-in user; addreInfo is a guest's locally stored one.
	 */
	private AddressInfo addressInfo;
	private AddreInfo addreInfo;
	private CouponInfo coupon;
	/**
	 * showPrice recomputes this from zengsongList and the current pay sum; it is null when no
	 * entry qualifies.
	 */
	private CouponInfo zengsongCoupon;
	private List<CouponInfo> zengsongList;
	private ActivityCouponAdapter couponAdapter;
	private DecimalFormat df = new DecimalFormat("0.00");

	/** ActivityCouponAdapter: what 1 with the tapped coupon in obj; tapping it again drops it. */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// This compares object identity, so a coupon from a newly loaded list counts as
				// different even when its values match.
				coupon = msg.obj == coupon ? null : (CouponInfo) msg.obj;
				showPrice();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_sure_order);
		setTitle("确认订单");
		list = (ArrayList<AddCartInfo>) getIntent().getSerializableExtra("list");
		// parseDouble throws if "totalPrice" is missing or not numeric, so every caller must pass
		// it as a numeric string.
		totalPrice = Double.parseDouble(getIntent().getStringExtra("totalPrice"));
		from = getIntent().getStringExtra("from");
		BaseListAdapter<AddCartInfo> goodsAdapter = new BaseListAdapter<AddCartInfo>(mContext) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listitem_sure_order, null);
				}
				AddCartInfo info = mList.get(position);
				((TextView) convertView.findViewById(R.id.goodsName)).setText(info.getGoods_name());
				((TextView) convertView.findViewById(R.id.goodsPrice)).setText("￥" + info.getGoods_price());
				((TextView) convertView.findViewById(R.id.goodsNumber)).setText("x" + info.getGoods_number());
				application.bitmapUtils.display(convertView.findViewById(R.id.goodsImage), Constant.IMAGE_URL + info.getGoods_img());
				return convertView;
			}
		};
		goodsAdapter.setList(list);
		sureListView.setAdapter(goodsAdapter);
		couponAdapter = new ActivityCouponAdapter(mContext, handler);
		couponLv.setEmptyView(findViewById(R.id.sure_order_youhuiquan_empty));
		couponLv.setAdapter(couponAdapter);
		// Shows prices with no coupon first; each coupon request calls showPrice again when it
		// answers.
		showPrice();
		loadAddress();
		// Guests (id 0) load no coupons, so coupon stays null and they pay totalPrice.
		if (application.getUserInfo().getUser_id() != 0) {
			loadCoupon();
		}
	}

	/** The user's default address, or a guest's first stored one. */
	private void loadAddress() {
		if (application.getUserInfo().getUser_id() == 0) {
			// Reads every stored AddreInfo row and uses the first one.
			List<AddreInfo> addres = FinalDb.create(this).findAll(AddreInfo.class);
			if (addres.size() > 0) {
				addreInfo = addres.get(0);
				showAddress();
			}
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService(Constant.S_ShippingAddressList, map, new WebServiceUtils.WebServiceCallBack() {
			public void callBack(Object result) {
				// Skips the answer when an address was already set, for example one picked in
				// AddressActivity before this request returned, so that choice isn't overwritten.
				if (result == null || addressInfo != null) {
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() != 1) {
					return;
				}
				List<AddressInfo> addresses = JSON.parseArray(bean.getData(), AddressInfo.class);
				for (AddressInfo info : addresses) {
					// The first entry is taken as a fallback. Any entry whose getAddressid equals
					// its getAddress_id then replaces it, so with several such entries the last
					// one wins.
					if (addressInfo == null || info.getAddressid() == info.getAddress_id()) {
						addressInfo = info;
					}
				}
				if (addressInfo != null) {
					showAddress();
				}
			}
		});
	}

	private void showAddress() {
		if (addressInfo != null) {
			tvAddressName.setText(addressInfo.getConsignee());
			tvAddressTel.setText(addressInfo.getTel());
		} else if (addreInfo != null) {
			tvAddressName.setText(addreInfo.getConsignee());
			tvAddressTel.setText(addreInfo.getTel());
		}
		tvAddress.setText(addressText());
	}

	private String addressText() {
		if (addressInfo != null) {
			return addressInfo.getPrivoceName() + addressInfo.getCityName() + addressInfo.getDinstrictName() + addressInfo.getAddress();
		}
		// Assumes addreInfo is set whenever addressInfo is null.
		return addreInfo.getProviceName() + addreInfo.getCityName() + addreInfo.getPlacename() + addreInfo.getAddress();
	}

	@OnClick(R.id.ly_address)
	public void clickAddress(View v) {
		Intent intent = new Intent(mContext, AddressActivity.class);
		intent.putExtra("tag", "1");
		// Request code 1, with tag "1", is the code onActivityResult checks for the returned
		// address.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// A server address comes back as "info" and a guest address as "info1". Setting one
			// doesn't clear the other, so after a server address has been set, a later guest pick
			// doesn't change what is shown or sent.
			if (data.getSerializableExtra("info") != null) {
				addressInfo = (AddressInfo) data.getSerializableExtra("info");
				showAddress();
			} else if (data.hasExtra("info1")) {
				addreInfo = (AddreInfo) data.getSerializableExtra("info1");
				showAddress();
			}
		}
	}

	/** The user's usable coupons, then the gift coupons (none when every goods is an activity one, as in CartFragment). */
	private void loadCoupon() {
		// The false flag routes this answer into the filtered coupon list, not the gift list.
		send("http://www.shop.example/app/yhj/coupon.php?act=mine&user_id=" + application.getUserInfo().getUser_id(), false);
		for (AddCartInfo info : list) {
			// A single goods item outside application.activityGoodsids is enough; the return keeps
			// the gift request to one even when many goods qualify.
			if (!application.activityGoodsids.contains(info.getGoods_id())) {
				send("http://www.shop.example/app/yhj/coupon.php?act=zeng&money=1000000&limit=-1", true);
				return;
			}
		}
	}

	private void send(String url, final boolean zengsong) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String err) {
				showToast(err);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// An empty body leaves the current lists and prices as they are.
				if ("".equals(arg0.result)) {
					return;
				}
				Bean bean = JSON.parseObject(arg0.result, Bean.class);
				if (bean.getState() != 1) {
					return;
				}
				List<CouponInfo> coupons = JSON.parseArray(bean.getData(), CouponInfo.class);
				if (zengsong) {
					zengsongList = coupons;
				} else {
					List<CouponInfo> usable = new ArrayList<CouponInfo>();
					for (CouponInfo info : coupons) {
						// A coupon is offered only when is_used is "0", time_state is "1" and its
						// getMany amount is at most the goods total. For example, many "100" with
						// a total of 99.5 is left out.
						if ("0".equals(info.getIs_used()) && "1".equals(info.getTime_state()) && parse(info.getMany()) <= totalPrice) {
							usable.add(info);
						}
					}
					couponAdapter.setList(usable);
				}
				showPrice();
			}
		});
	}

	/**
	 * Null or unparseable amounts count as 0. A coupon with a bad getMany then passes the total
	 * check, and a bad yh_price takes nothing off.
	 */
	private static double parse(String money) {
		try {
			return Double.parseDouble(money);
		} catch (Exception e) {
			return 0;
		}
	}

	private double payPrice() {
		// Clamped at zero: a total of 30.00 with a 50 coupon pays 0.00 rather than -20.00.
		return coupon == null ? totalPrice : Math.max(0, totalPrice - parse(coupon.getYh_price()));
	}

	/** Goods total, the sum to pay after the coupon, and the gift coupon that sum earns. */
	private void showPrice() {
		double pay = payPrice();
		tvTotalPrice.setText("￥" + df.format(totalPrice));
		tvPayPrice.setText("￥" + df.format(pay));
		tvCouponSelected.setText(coupon == null ? "不使用优惠券" : "已使用" + coupon.getYh_price() + "元优惠券");
		// Reset first, so a gift coupon earned before a coupon change disappears when the new pay
		// sum no longer reaches it.
		zengsongCoupon = null;
		if (zengsongList != null) {
			for (CouponInfo info : zengsongList) {
				// Picks the entry with the largest zeng_money that doesn't exceed the pay sum. For
				// example, with pay 150 and entries of 100 and 200, it picks 100; among equal
				// values the first one found stays.
				if (info.getZeng_money() <= pay && (zengsongCoupon == null || info.getZeng_money() > zengsongCoupon.getZeng_money())) {
					zengsongCoupon = info;
				}
			}
		}
		zengsongLl.setVisibility(zengsongCoupon == null ? View.GONE : View.VISIBLE);
		if (zengsongCoupon != null) {
			tvZengsong.setText("本单可获赠" + zengsongCoupon.getYh_price() + "元优惠券");
		}
	}

	@OnClick(R.id.submitOrderBtn)
	public void clickSubmit(View v) {
		// Either address source is enough, so a guest without a stored address can't submit.
		if (addressInfo == null && addreInfo == null) {
			showToast("请选择收货地址");
			return;
		}
		int userId = application.getUserInfo().getUser_id();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", userId);
		// The same identity pair that ZFApplication.addData builds.
		map.put("session_id", userId == 0 ? application.DEVICE_ID : "");
		// AddressID 0 goes together with the inline address fields added just below.
		map.put("AddressID", addressInfo == null ? 0 : addressInfo.getAddress_id());
		if (addressInfo == null) {
			map.put("Consignee", addreInfo.getConsignee());
			map.put("Tel", addreInfo.getTel());
			map.put("ProvinceName", addreInfo.getProviceName());
			map.put("CityName", addreInfo.getCityName());
			map.put("DistrictName", addreInfo.getPlacename());
			map.put("Address", addreInfo.getAddress());
		}
		// The whole goods list is sent as one JSON string of AddCartInfo objects.
		map.put("json", JSON.toJSONString(list));
		map.put("GetYhID", coupon == null ? 0 : coupon.getId());
		map.put("Postscript", etLiuyan.getText().toString());
		// Only the exact "cart" source is passed on; any other value, or a missing one, sends an
		// empty string.
		map.put("From", "cart".equals(from) ? "cart" : "");
		showProgress("正在提交订单");
		WebServiceUtils.callWebService("S_AddOrder", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result == null) {
					showToast("提交订单失败");
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() != 1) {
					showToast(bean.getMsg());
					return;
				}
				// data is used twice: it is mapped onto OrderInfo, and its prepay_id is taken
				// separately for the payment request.
				JSONObject order = JSON.parseObject(bean.getData());
				application.order = JSON.toJavaObject(order, OrderInfo.class);
				application.weixin_prepay_id = order.getString("prepay_id");
				// Stored on the application because weixinPay finishes this activity before the
				// payment answer arrives.
				application.coupon = coupon;
				application.zengsongcoupon = zengsongCoupon;
				application.hasNewOrder = true;
				weixinPay();
			}
		});
	}

	/** Sends the order's prepay id to WeChat; its answer goes to WXPayEntryActivity. */
	private void weixinPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
		PayReq req = new PayReq();
		req.appId = Constant.APP_ID;
		req.partnerId = Constant.MCH_ID;
		req.prepayId = application.weixin_prepay_id;
		req.packageValue = "Sign=WXPay";
		// A UUID without its dashes gives a random 32-character nonce.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The fields go into the signed string in ascending key order, with the API key appended
		// last. The sign is the uppercase hex MD5 of that string's UTF-8 bytes.
		String content = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Constant.API_KEY;
		try {
			// %032X pads with leading zeros, so a digest whose first bits are zero still gives 32
			// hex digits.
			req.sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.sendReq(req);
		finish();
	}
}
