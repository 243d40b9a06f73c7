/*
 * Shows the shopping cart as a list, tracks which rows the user has ticked, and keeps a running
 * price for them in the shared totalPrice field. Each onResume clears the selection and runs a
 * chain of requests: cartList fetches the cart, isMozu fetches a per-row flag, loadActivityGoods
 * fetches activity goods ids, and loadCoupon fetches coupon thresholds that canGetCoupon reads.
 * The adapter reports row taps, quantity price changes and single deletions back through the
 * Handler. selectOne, setTotalPrice and the handler all write totalPrice, which the footer shows
 * and checkout passes on.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.adapter.CartAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CouponInfo;
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartFragment extends BaseFragment{
	@ViewInject(R.id.cart_total_selected) private ImageView selectedAll;
	@ViewInject(R.id.cartListView) private ListView mListView;
	@ViewInject(R.id.ly_empty) private LinearLayout ly_empty;
	@ViewInject(R.id.ly_empty_tv) private TextView ly_empty_tv;
	@ViewInject(R.id.cart_total_select_ll) private LinearLayout selectAll;
	@ViewInject(R.id.accounts) private Button accounts;
	@ViewInject(R.id.tvTotalNum) private TextView tvTotalNum;
	@ViewInject(R.id.tvTotalPricePay) private TextView tvTotalPrice;
	@ViewInject(R.id.table_Index_home) private Button table_Index_home;
	@ViewInject(R.id.right_button2) private Button right_button;
	@ViewInject(R.id.cart_get_coupon) private TextView getCouponTv;
	
	/**
	 * Built with listSelect and the handler, so the adapter sees the same selection list and
	 * reports back through handler messages.
	 */
	private CartAdapter mAdapter;
	private int tag = 1;
	private List<CouponInfo> couponList;
	public static int sumNumber = 0;
	/**
	 * Sum of selected rows' quantity × unit price, each product rounded half-up to two decimals.
	 * Handler messages 1 and 2 also adjust it directly, and the next selectOne or setTotalPrice
	 * overwrites those adjustments.
	 */
	private double totalPrice;
	private DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
	private int count = 0;
	/**
	 * Every cart row. cartList replaces this object, so the adapter keeps the old list until
	 * isMozu passes the new one to setList.
	 */
	private List<AddCartInfo> list;
	/**
	 * Selected rows, holding the same objects as list. contains and remove match them through
	 * AddCartInfo's equals.
	 */
	ArrayList<AddCartInfo> listSelect;
	ArrayList<AddCartInfo> listdelete;
	private LayoutInflater inflater;
	private AddCartInfo info;
	private StockInfo stock;
	/**
	 * Ids of time-limited activity goods; duplicates collapse in the set, and nothing here clears
	 * it between resumes.
	 */
	private Set<Integer> activityGoodsid = new HashSet<Integer>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		 View view = inflater.inflate(R.layout.fragment_cart, container, false);
		 // Fills the @ViewInject fields and binds the @OnClick methods; initView reads those
		 // views, so this must run first.
		 ViewUtils.inject(this, view);
		 initView();
		 return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resets the footer and both lists before reloading; onCreateView has already created them
		// by the time a fragment resumes.
		tvTotalPrice.setText("￥0.0");
		list.clear();
		count = 0;
		listdelete.clear();
		listSelect.clear();
		Intent intent = new Intent(Constant.CART_CONTENT);
		mContext.sendBroadcast(intent);
		// A hidden select-all tick means "nothing selected" to the select-all listener, matching
		// the emptied listSelect.
		selectedAll.setVisibility(View.GONE);
		cartList();
	}
	public void initView() {
		listSelect = new ArrayList<AddCartInfo>();
		listdelete = new ArrayList<AddCartInfo>();
		list = new ArrayList<AddCartInfo>();
		mAdapter = new CartAdapter(mContext, listSelect, handler);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(ly_empty_tv);
		
		// 商品列表时全选事件监听
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tick's visibility gives the direction. When hidden, selectOne(null, i) marks
				// every row selected; when shown, it unselects them. The tick flips only after the
				// loop because selectOne reads it for every row.
				if(selectedAll.getVisibility() == View.GONE){
					for (int i = 0; i < mListView.getCount(); i++) {
						selectOne(null,i);
					}
					selectedAll.setVisibility(View.VISIBLE);
				}else{
					for (int i = 0; i < mListView.getCount(); i++) {
						selectOne(null,i);
					}
					selectedAll.setVisibility(View.GONE);
					totalPrice = 0;
					tvTotalPrice.setText("￥" + df.format(0));
				}
				mAdapter.notifyDataSetChanged();
				tvTotalNum.setText(listSelect.size()+"");
			}
		});

		// Lets focus enter the selected row so its quantity field can take keyboard input, and
		// blocks row children again when nothing is selected.
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				EditText editText = (EditText) view
						.findViewById(R.id.tvGoodNumber);
				editText.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mListView
						.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
		});
	
	}

	// 单个商品选择
	private void selectOne(View view, int position) {
		if (view != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.selected);
			// A ticked image carries its position as tag. Only a null tag together with a hidden
			// image counts as unticked; anything else unticks.
			if (imageView.getTag() == null && imageView.getVisibility() == View.GONE) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setTag(position);
				listSelect.add(list.get(position));
				list.get(position).setSelected(true);
			} else {
				imageView.setVisibility(View.GONE);
				imageView.setTag(null);
				if(listSelect.contains(list.get(position))){
					listSelect.remove(list.get(position));// 添加或者移除一次只需要整条数据
				}
				list.get(position).setSelected(false);
			}
		} else {
			if(selectedAll.getVisibility() == View.GONE){
					if (!list.get(position).isSelected()) {
						list.get(position).setSelected(true);
						// The contains check keeps a row that was already tapped from being added
						// a second time by select-all.
						if(!listSelect.contains(list.get(position))){
							listSelect.add(list.get(position));// 添加或者移除一次只需要整条数据
						}
					}
			}else{
					if (list.get(position).isSelected()) {
						list.get(position).setSelected(false);
					}
					if(listSelect.contains(list.get(position))){
						listSelect.remove(list.get(position));// 添加或者移除一次只需要整条数据
					}
			}
		}
		// Rebuilt from scratch each time, for example 2 × 9.99 = 19.98 plus 1 × 5.5 = 5.50 gives
		// ￥25.48. A non-numeric price string throws NumberFormatException.
		totalPrice = 0.0;

		for (int i = 0; i < listSelect.size(); i++) {
			BigDecimal b1 = new BigDecimal(listSelect.get(i).getGoods_number()
					* Double.parseDouble(listSelect.get(i).getGoods_price()));
			double price = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			totalPrice += price;
		}

		BigDecimal b1 = new BigDecimal(totalPrice);
		double price = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tvTotalPrice.setText("￥" + df.format(totalPrice));
		
		System.out.println("totalPrice---" + totalPrice);
		// Rerun after every change so the coupon hint follows the new total.
		canGetCoupon();
	}

	@OnClick(R.id.table_Index_home) 
	public void Clickhome(View v){
		Intent intent=new Intent(mContext, MainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * With no network it only shows a toast and leaves the lists empty. An empty or null reply
	 * shows the empty layout, sets cartNum to 0 and closes the progress dialog. A non-empty reply
	 * leaves the dialog for isMozu to close.
	 */
	public void cartList(){
		if(!XMLParser.isNetworkAvailable(mContext)){
			application.showToast("网络未连接");
		}else{
			showProgress("正在加载中");
			WebServiceUtils.callWebService(Constant.S_CartList, application.addData(), new WebServiceUtils.WebServiceCallBack() {
				
				@Override
				public void callBack(Object result){
					System.out.println("cart--"+result);
					if(result != null){
						Bean bean = JSON.parseObject(result
								.toString(), Bean.class);
						list = JSON.parseArray(bean.getData(),AddCartInfo.class);
						if(list.size() == 0){
							ly_empty.setVisibility(View.VISIBLE);
							application.cartNum = 0;
							dismissProgress();
						}else {
							ly_empty.setVisibility(View.GONE);
							isMozu(list);
							application.cartNum = list.size();
						}
					}else{
						ly_empty.setVisibility(View.VISIBLE);	
						application.cartNum = 0;
						dismissProgress();
					}
				}
			});
		}
	}
	
//查询商品是否魔租购买
	private void isMozu(final List<AddCartInfo> list){
		String goodsIds = "";
		for(AddCartInfo info : list){
			goodsIds = goodsIds+info.getGoods_id()+",";
		}
		goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
		System.out.println("goodsIds----"+goodsIds);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.cartshop.example/app/is_mozu.php?goods_ids="+goodsIds, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String err) {
				dismissProgress();
				showToast(err);				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				String result = arg0.result;
				if(!"".equals(result)){
					Bean bean = JSON.parseObject(result, Bean.class);
					// Reply entries are matched to rows by index. A flag of "1" forces that row's
					// quantity to 1.
					if(bean.getState() == 1){
						JSONArray array = JSON.parseArray(bean.getData());
						for(int i=0;i<array.size();i++){
							list.get(i).setIs_mozu(array.getString(i));
							if(array.getString(i).equals("1")){
								list.get(i).setGoods_number(1);
							}
						}
						mAdapter.setList(list);
						// Totals the selected rows, none after onResume.
						setTotalPrice(listSelect);
						loadActivityGoods();
					}else{
						showToast(bean.getMsg());
					}
				}
			}
		});
	}
	//查询所有的活动商品
	private void loadActivityGoods(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.cartshop.example/app/activity_id.php", new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String err) {
				showToast(err);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if(!"".equals(result)){
					Bean bean = JSON.parseObject(result, Bean.class);
					if(bean.getState() == 1){
						JSONArray array = JSON.parseArray(bean.getData());
						for(int i=0;i<array.size();i++){
							activityGoodsid.add(Integer.parseInt(array.getString(i)));
						}
						loadCoupon();
					}
				}
			}
		});
	}
	
	// 获得满赠优惠券
	private void loadCoupon() {
		for(int i=0 ; i<list.size() ; i++){
			if(activityGoodsid.contains(list.get(i).getGoods_id())){
				if(i!=list.size()-1)
					continue;
				else{
					showToast("所有商品都是限时活动商品不赠送优惠券");
					return ;
				}
			}
				
			else
				break;
		}
		showProgress("");
		HttpUtils httpUtils = new HttpUtils();
		// The query carries fixed money and limit values, not totalPrice. Only a state-1 reply
		// replaces couponList; otherwise the earlier list stays.
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://www.cartshop.example/app/yhj/coupon.php?act=zeng&money=1000000&limit=-1",
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String err) {
								dismissProgress();
								showToast(err);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dismissProgress();
								String result = arg0.result;
								System.out
										.println("http://www.cartshop.example/app/yhj/coupon.php?act=zeng&money="
												+ totalPrice + "&limit=-1");
								System.out.println(result);
								if (!"".equals(result)) {
									Bean bean = JSON.parseObject(result,
											Bean.class);
									if (bean.getState() == 1) {
										couponList = JSON.parseArray(
												bean.getData(),
												CouponInfo.class);
									}
								}
							}
						});
	}

	@OnClick(R.id.right_button2) public void clickDetele(View v){
		// With more than one selection each id is followed by a comma, so 12 and 34 give "12,34,";
		// a single selection gives just "12".
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<listSelect.size();i++){
			String goods_id = listSelect.get(i).getGoods_id()+"";
			if(listSelect.size() == 1){
				sb.append(goods_id);
			}else{
				sb.append(goods_id + ",");
			}
		}
		if(list.size() == 0){
			application.showToast("购物车暂无商品");
		}else {
			// Rows leave the local list and the selection before the server answers, and
			// setTotalPrice on the empty selection shows ￥0.00. The batch delete then goes out
			// with position -1.
			if(listSelect.size()!=0){
				for(int i=0;i<listSelect.size();i++){
					list.remove(listSelect.get(i));
				}
				mAdapter.setList(list);
				listSelect.clear();
				setTotalPrice(listSelect);
				deteteCart(sb.toString());
			}else{
				application.showToast("请选择要删除的商品");
			}	
		}
	}
	
	
	/**
	 * 获得当前可以享受的满赠优惠
	 */
	private void canGetCoupon() {
		if (couponList != null) {
			for (CouponInfo info : couponList) {
				if ((totalPrice + 300) > info.getZeng_money()
						&& totalPrice < info.getZeng_money()) {
					getCouponTv.setVisibility(View.VISIBLE);
					getCouponTv.setText("还差"
							+ new DecimalFormat("0.00")
									.format(info.getZeng_money() - totalPrice)
							+ "元即可获得" + info.getYh_price() + "元优惠券，到特价或凑单区看看吧！");
					
					return;
				}
				if (couponList.get(couponList.size() - 1) == info) {
					getCouponTv.setVisibility(View.GONE);
				}
			}
		}
	}
	//计算商品总价格
	private void setTotalPrice(List<AddCartInfo> list){
		totalPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			double count = list.get(i).getGoods_number();
			double b = Double
					.parseDouble(list
							.get(i).getGoods_price())
					* count;
			BigDecimal b1 = new BigDecimal(b);
			double price = b1.setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			totalPrice += price;
		}
		BigDecimal b1 = new BigDecimal(totalPrice);
		double price = b1.setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		tvTotalPrice.setText("￥" + df.format(price));
	}
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the fragment.
	 * Codes: 3 deletes one row (obj row, arg1 position), 1 and 2 subtract or add a Double from the
	 * total, and 5 is a row tap (obj row view, arg1 position).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Kept in a field so deleteCart's callback can take this row out of listSelect.
				info = (AddCartInfo) msg.obj;
				deleteCart(info.getGoods_id()+"",msg.arg1);
				break;
			case 1:
				// obj must be a Double, or the cast throws ClassCastException.
				double prices = (Double) msg.obj;
				totalPrice -= prices;
				BigDecimal b = new BigDecimal(totalPrice);
				double money = b.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				tvTotalPrice.setText("￥" + df.format(money));
				break;
			case 2:
				double amount = (Double) msg.obj;
				totalPrice += amount;
				BigDecimal b1 = new BigDecimal(totalPrice);
				double money1 = b1.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				tvTotalPrice.setText("￥" + df.format(money1));
				break;
			case 5:
				int position = msg.arg1;
				View view = (View) msg.obj;
				selectOne(view, position);
				tvTotalNum.setText(listSelect.size()+"");
				break;
			}
		};
	};
	/**
	 * 删除购物车
	 * @param goodsID
	 * @param postion
	 */
	public void deleteCart(String goodsID,final int postion){
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("Goods_ID",goodsID);
		map.put("UserID",application.getUserInfo().getUser_id());
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("session_id",application.DEVICE_ID);
		} else {
			map.put("session_id","");
		}
		WebServiceUtils.callWebService(Constant.S_DeleteCart, map, new WebServiceUtils.WebServiceCallBack() {

			@Override
			public void callBack(Object result)
			{
				if(result!=null){
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if(bean.getState() == 1){
						application.showToast("删除商品成功");
						// cartNum changes only when non-zero. A single delete decrements it. A
						// batch delete (position -1) sets it to the size of the list that
						// clickDetele already trimmed.
						if(application.cartNum!=0){
							application.cartNum = postion != -1 ? application.cartNum - 1 : list.size();
						}
						// For a single delete the row leaves the selection, with the total rebuilt
						// if it was selected, and is then removed by its position.
						if(postion!=-1){
							if(listSelect.remove(info)){
								setTotalPrice(listSelect);
							}
							list.remove(postion);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						application.showToast("删除商品失败");
					}
				}
			}
		});
	}
	//删除购物车
	public void deteteCart(String ids){
		deleteCart(ids, -1);
	}

	@OnClick(R.id.accounts)
	public void clickAccounts(View v){
		
		if(listSelect.size()==0){
			application.showToast("您还没有选择要结算的商品");
		}else{
			Intent intent = new Intent(mAct, SureOrderActivity.class);
			intent.putExtra("list", listSelect);
			intent.putExtra("totalPrice",totalPrice+"");
			intent.putExtra("from","cart");
			startActivity(intent);
		}
	
	}
}
