/*
 * Shows one product passed in through the launching intent as a serialized SearchInfo, then fills
 * the screen from several independent requests: an attribute lookup for area and size, a
 * recommendation list split into grid pages of six, and a web service call that returns the
 * collect state, star rating and carousel pictures. The info field must be set in onCreate before
 * initDate, initView and the loaders run, because every request and fragment bundle reads its
 * goods id. A single cart entry is prepared up front, so buy-now and add-to-cart both work from
 * that same product. A scheduler started in onStart and shut down in onStop advances the carousel
 * through a main-thread handler. The lower content area swaps between three fragments according to
 * the checked radio button.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.adapter.ProductAdapter;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.adapter.RecommendProductAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.model.CommodityInfo;
import cn.com.rensanex.mouth.model.DataInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.utils.Util;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the share dialog buttons, the page listener for the carousel and
 * the item listener for recommendation grids; these roles are wired up in share, initViewPager and
 * loadRecommendData respectively.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener {
	
	
    @ViewInject(R.id.now_pay)
    private Button now_payButton;
    
    @ViewInject(R.id.add_product)
    private Button add_product;
     
    @ViewInject(R.id.down_product)
    private Button down_product;
    
    @ViewInject(R.id.goods_market_price)
    private TextView marketPriceTv;
    
    @ViewInject(R.id.product_detail_share)
	private Button product_detail_share;
	
	
    @ViewInject(R.id.product_count)
    private TextView product_count;
    
    @ViewInject(R.id.product_cart_button_new)
    private Button product_cart_button_new;
    
    @ViewInject(R.id.brand_name)
    private TextView brand_name;

	/**
	 * Set by the buy-now button to whether the user id was nonzero at that moment; being static,
	 * it is shared by every instance of this screen.
	 */
	public static boolean islogin=false;
    
    @ViewInject(R.id.product_collect_button_new)
    private ImageButton product_collect_button_new;
    
    @ViewInject(R.id.ly_comment)
    private TextView ly_comment;
    
    @ViewInject(R.id.right_button3)
    private ImageView right_button3;
    
    @ViewInject(R.id.goods_show_price)
    private TextView goods_show_price;
    
    
    
    
    
    @ViewInject(R.id.isstore)
    private TextView isStore;
    
  

    private StockInfo stockInfo;
	
    @ViewInject(R.id.adv_pager)
	 private ViewPager mViewPager;
	
    @ViewInject(R.id.goods_name)
    private TextView goods_name;
    
    
    @ViewInject(R.id.district)
    private TextView mTvDistrict;
    
    @ViewInject(R.id.place)
    private TextView mTvPlace;
    
    @ViewInject(R.id.radioGroups)
    private RadioGroup radioGroup;
    
    /**
     * Holds the resource id of the checked tab button rather than a position; it is saved in
     * onSaveInstanceState and drives initDate when the activity is recreated.
     */
    private int tabIndex = 0;
    
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    
    
    @ViewInject(R.id.imageview)
    private ImageView mImg;
    
    @ViewInject(R.id.viewGroup)
    private LinearLayout viewGroup;
    
    @ViewInject(R.id.service_phone)
    private TextView tvPhone;
    
    @ViewInject(R.id.attr_area_ll)
    private LinearLayout attrAreaLl;
    
    @ViewInject(R.id.attr_area)
    private TextView attrAreaTv;
    
    @ViewInject(R.id.attr_size_ll)
    private LinearLayout attrSizeLl;
    
    
    @ViewInject(R.id.attr_size)
    private TextView attrSizeTv;

    @ViewInject(R.id.attr_price_per_ll)
    private LinearLayout attrPriceLl;
    
    @ViewInject(R.id.price_per)
    private TextView pricePerTv;

    @ViewInject(R.id.recommend_product_pager)
    private ViewPager recommendPager;
    
    /**
     * Backing list for all recommended products; it is cleared and refilled on each successful
     * recommendation response.
     */
    private List<SearchInfo> recommendList = new ArrayList<SearchInfo>();
    
    List<CascadeInfo> list=new ArrayList<CascadeInfo>();
	private CascadeAdapter mAdapter;
	/**
	 * Counts successful add-to-cart calls made from this screen.
	 */
	private int currentCount;
	
	private SearchInfo info;
	/**
	 * Records which collect request is in flight, 1 for cancel and 0 for collect, so the shared
	 * callback in collect knows which outcome to report.
	 */
	int state;
	private int index;
	/**
	 * Holds the one cart entry built in onCreate and is handed to the order confirmation screen by
	 * buy-now.
	 */
	private ArrayList<AddCartInfo> listSelect;
	
	/**
	 * 1 when the current user has collected this product, 0 otherwise; set from the detail
	 * response and flipped after each successful collect or cancel call.
	 */
	int isCollect;
	int starlevel;
	Sina sina;
	private Dialog dialog;
	private int good_number;
   
    @ViewInject(R.id.tvRecEmpty)
    private TextView tvRecEmpty;
	
	/**
	 * Side length in pixels of the square thumbnail attached to a share message.
	 */
	private static final int THUMB_SIZE = 150;
	IWXAPI api;
	
	private FrameLayout frameLayout;
	
	/**
	 * One inflated grid page per six recommended products; shared with recommendAdapter, which
	 * pages through it.
	 */
	private List<View> gridList = new ArrayList<View>();
	
	/**
	 * Indicator dots under the carousel, one per picture; null until the first picture list
	 * arrives, which ScrollTask checks before advancing.
	 */
	private ImageView[] imageViews=null;
	private ImageView imageView=null;
	private AddCartInfo addCartInfo;
	
	private RecommendProductAdapter recommendAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * Index of the carousel page to show; written by ScrollTask on the scheduler thread and by
	 * onPageSelected, and read by the handler.
	 */
	private int currentItem = 0; 
	
	/**
	 * Quantity written into the cart entry in onCreate; it stays 1 throughout this class.
	 */
	int number=1;
	
	/**
	 * Price of the single product, parsed from the cart entry's price string and passed on to the
	 * order screen as text.
	 */
	private double totalPrice;
	
	private int regionId = 3409;
	
	private LayoutInflater inflater;

	private ScrollView scrollView;
	
	/**
	 * 轮播图片列表
	 */
	List<CommodityInfo> list1;
	
	/**
	 * Created together with the activity, so its messages are handled on the main thread; this
	 * lets the scheduler thread change the carousel page indirectly.
	 */
	private Handler handler=new Handler(){//定义图片轮播处理器
		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem); 
			
		}
	};
	
	/**
	 * Last loaded product image, kept for the share thumbnail; it stays null until the image load
	 * completes, and until then shares go out without a thumbnail.
	 */
	private Bitmap shareBmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this,R.layout.activity_product_detail);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		frameLayout=(FrameLayout) findViewById(R.id.fy_content);
		listSelect = new ArrayList<AddCartInfo>();
		totalPrice = 0d;
		// 获取手机的默认电话管理器
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is used as the session id of the cart entry when no user is logged in.
		String Imei = tm.getDeviceId();
		frameLayout.setMinimumHeight(600);
		setTitle("商品详情");
		product_count.setVisibility(View.VISIBLE);
		// Only a fresh start scrolls to the top and opens the description tab; a recreated
		// activity reopens whichever tab was saved, defaulting to description.
		if (savedInstanceState == null) {
			tabIndex = R.id.goods_desc;
			scrollView.smoothScrollTo(0, 0);
		}else {
			tabIndex = savedInstanceState.getInt("tabIndex", R.id.goods_desc);
		}

		
		// The launching intent must carry info, index and price; getExtras is dereferenced
		// directly, so an intent without extras fails here.
		info=(SearchInfo) getIntent().getSerializableExtra("info");
		index=getIntent().getExtras().getInt("index");
		price=getIntent().getExtras().getString("price");
		
		Log.e("", "---------"+info.toString());
		
		// Both branches copy the same product fields; a logged-in user is identified by user id,
		// while a guest gets user id 0 and the device id as session id.
		addCartInfo = new AddCartInfo();
		if (application.getUserInfo().getUser_id() != 0) {
			addCartInfo.setUser_id(application.getUserInfo().getUser_id());
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(number);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price() + "");
			addCartInfo.setGoods_img(info.getGoods_img());
			addCartInfo.setGoods_price(info.getShop_price() + "");
		}else {
			addCartInfo.setUser_id(0);
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(number);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price() + "");
			addCartInfo.setGoods_price(info.getShop_price() + "");
			addCartInfo.setGoods_img(info.getGoods_img());
			addCartInfo.setSession_id(Imei);
		}
			// The prepared entry and its shop price become the buy-now order; for example a shop
			// price of 199.0 is stored as the text 199.0 and parsed back into a totalPrice of
			// 199.0.
			listSelect.add(addCartInfo);
			totalPrice = Double.parseDouble(addCartInfo.getGoods_price());
		// Runs only after info is set, since every fragment bundle carries the goods id.
		initDate();
		sina = new Sina(mContext, application);
		

		// initView must come before the loaders because it creates the inflater and adapter that
		// the recommendation callback uses; cartList then hides the badge made visible above when
		// the cart count is zero.
		initView();
		loadAttr();
		cartList();
		Log.e("bitmap", "=====  http://www.shop.example/"+info.getGoods_img());
		// The loaded bitmap is kept only for sharing; a failed load leaves shareBmp null.
		application.bitmapUtils.display(mImg, Constant.IMAGE_URL+info.getGoods_img(), new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				
			}

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				shareBmp = bitmap;
				Log.e("bitmap", "=====  -------------------http://www.shop.example/"+info.getGoods_img());
			}
		});
	}
	
	/**
	 * Opens the fragment for the current tabIndex the same way onCheckedChanged does, without
	 * touching the radio group; an id other than the three tab ids loads nothing.
	 */
	public void initDate(){
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(info.getGoods_id()));
		switch (tabIndex) {
		case R.id.goods_attribute:
			//商品属性
			changeContent("GoodsAttributeFragment", GoodsAttributeFragment.class, bundle);
			break;
		case R.id.goods_desc:
			//详情界面
			changeContent("GoodsDescFragment", GoodsDescFragment.class, bundle);
			break;
		case R.id.related_article:
			//相关文章
			changeContent("RelatedArticleFragment", RelatedArticleFragment.class, bundle);
			break;
		}
	}
	
	/**
	 * Requests the product's area and size attributes and reveals only the rows that have data; a
	 * network failure just shows the error text.
	 */
	private void loadAttr() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/app/attrs.php?goods_id=" + info.getGoods_id(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast(arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					Bean bean = JSON.parseObject(result, Bean.class);
					if (bean.getState() == 1) {
						JSONObject jsonObject = JSON.parseObject(bean.getData());
						String area = jsonObject.getString("attr_area");
						String size = jsonObject.getString("attr_size");
						// Area must parse as a nonzero number before the area and unit-price rows
						// appear; e.g. area 120 with shop price 360000 gives 120.0㎡ and
						// 3000.00元/㎡, while 0 or unparsable text keeps both rows hidden.
						if (!TextUtils.isEmpty(area)) {
							try {
								double value = Double.parseDouble(area);
								if (value != 0) {
									attrAreaTv.setText(value + "㎡");
									pricePerTv.setText(new DecimalFormat("0.00").format(info.getShop_price()/ value)+ "元/㎡");
									attrAreaLl.setVisibility(View.VISIBLE);
									attrPriceLl.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Size is shown as received, whether or not the area row appeared.
						if (!TextUtils.isEmpty(size)) {
							attrSizeTv.setText(size);
							attrSizeLl.setVisibility(View.VISIBLE);
						}
					}else {
						showToast(bean.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Fetches related products and splits them into grid pages of six that the recommendation
	 * pager swipes through; the progress dialog is closed on both success and failure.
	 */
	private void loadRecommendData(){
		showProgress("正在加载");
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.shop.example/app/products_rd.php?goods_id=" + info.getGoods_id(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (myProgressDialog.isShowing()) {
					dismissProgress();
				}				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("recommend---" + arg0.result);
				if (myProgressDialog.isShowing()) {
					dismissProgress();
				}
				// An empty body is ignored, leaving the pager as it was.
				if(!arg0.result.equals("")){
					Bean bean = JSON.parseObject(arg0.result, Bean.class);
					if(bean.getState() == 1){
						recommendList.clear();
						List<SearchInfo> list = JSON.parseArray(bean.getData(), SearchInfo.class);
						if(list.size() > 0){
							// With fewer than four products the pager is cut to half its height
							// plus 5 pixels; e.g. a 400-pixel pager becomes 205.
							if(list.size() < 4){
								//当小于4个时无法左右切换，隐藏一部分
						        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recommendPager.getLayoutParams();
						        lp.height = lp.height / 2 + 5;
						        recommendPager.setLayoutParams(lp);
							}
							recommendList.addAll(list);
							// ceil(size / 6) pages are built; e.g. 14 products give 3 pages
							// holding items 0-5, 6-11 and 12-13, with the inner bound clamping the
							// last page to the list size.
							for (int i = 0; i < Math.ceil(list.size() / 6d); i++) {
			            		GridView gridView = (GridView)inflater.inflate(R.layout.recommend_item, null);
			            		gridView.setOnItemClickListener(ProductDetailActivity.this);
			            		// Every grid shares the same empty view.
			            		gridView.setEmptyView(tvRecEmpty);
			            		gridList.add(gridView);
			            		List<SearchInfo> listCategory = new ArrayList<SearchInfo>();
			            		for (int j = i * 6; j < ((i + 1) * 6 > list.size() ? list.size() : ((i + 1) * 6)); j++) {
			            			System.out.print(j);
			            			listCategory.add(list.get(j));
								}
			            		System.out.println();
			            		PromationAdapter adapter = new PromationAdapter(mContext);
			            		gridView.setAdapter(adapter);
			            		adapter.setList(listCategory);
							}
			            	// The pager adapter wraps gridList, so it is notified once, after all
			            	// pages are added.
			            	recommendAdapter.notifyDataSetChanged();
						}else{
							// A successful but empty list hides the pager and shows the empty
							// message.
							tvRecEmpty.setVisibility(View.VISIBLE);
							recommendPager.setVisibility(View.GONE);
						}
					}else{
						showToast(bean.getMsg());
					}
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    private String price;



	/**
	 * Sets up the recommendation pager, the WeChat API, the name and price texts and the buy-now
	 * button, and starts the detail and recommendation requests.
	 */
	public void initView(){
		inflater = getLayoutInflater();
		// The adapter and inflater must exist before loadRecommendData, whose callback inflates
		// grids into gridList and notifies this adapter.
		recommendAdapter = new RecommendProductAdapter(mContext, gridList);
		recommendPager.setAdapter(recommendAdapter);

		loadRecommendData();
		
		right_button3.setVisibility(View.VISIBLE);
		
		goods_name.setText(info.getGoods_name());
			/** 
		     * 第二个参数是你申请的appID 
		     */ 
		    api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
		    
		    /** 
		     * 将应用的appId注册到微信 
		     */
		    api.registerApp("YOUR_WX_APP_ID");
		// Shows the preformatted price text passed in the intent, not a value formatted from info.
		goods_show_price.setText(price);
		marketPriceTv.setText(" (市场价："+ info.getMarket_price() +"元)");
		
		brand_name.setText(info.getBrand_name());
		Log.e("tag",info.getGoods_name()+"");
		Log.e("", "------====  "+price  );
		try {
			new BigDecimal(
				 info.getShop_price()/info.getMarket_price()*10)
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		picdetatil();
		
		// Buy-now skips the cart and sends the prepared entry and its total straight to the order
		// confirmation screen, whether or not a user is logged in.
		now_payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(application.getUserInfo().getUser_id()==0){
				islogin=false;}
				else{
					islogin=true;
				}
				Intent intent=new Intent(mContext, SureOrderActivity.class);
				intent.putExtra("list", listSelect);
				intent.putExtra("totalPrice", totalPrice+"");
				startActivity(intent);	
			}
		});
		
		// The progress shown here is dismissed by the detail callback in picdetatil.
		showDefaultProgress();
	}
	
	/**
	 * Asks the detail web service, with goods and user ids, for the collect state, star rating and
	 * carousel picture list, then builds the carousel from the pictures; a null result only closes
	 * the progress dialog.
	 */
	public void picdetatil(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Goods_ID", info.getGoods_id());
		map.put("User_ID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService(Constant.S_CommodityDetail, map, new WebServiceUtils.WebServiceCallBack() {

			@SuppressWarnings("deprecation")
			@Override
			public void callBack(Object result) {
				Log.i("info", String.valueOf(result));
				dismissProgress();
				if (result == null) return;
				final Bean bean = JSON.parseObject(result.toString(), Bean.class);
				final DataInfo info = JSON.parseObject(bean.getData(), DataInfo.class);
				// An attention value of 1 marks the product as collected and picks the filled
				// icon; any other value resets it to uncollected.
				if (info.getIsAttention()==1) {
					isCollect = 1;
					product_collect_button_new.setBackgroundResource(R.drawable.is_collect);
				} else {
					isCollect = 0;
					product_collect_button_new.setBackgroundResource(R.drawable.product_detail_new_collect);
				}
				// Star level arrives as text; an empty value shows zero stars.
				if(!TextUtils.isEmpty(info.getStarlevel())){
				
				ratingBar.setRating(Float.parseFloat(info.getStarlevel()));
                
				}else {
					starlevel=0;
					ratingBar.setRating(starlevel);
				}
			
				// Stored in list1 because initViewPager builds the pager adapter from this field.
				list1 = JSON.parseArray(info.getPicturelist(), CommodityInfo.class);
				Log.e("", "list1=="+list1.size());
				initViewPager(list1);
			
			}
		});
		
	}
	
	/**
	 * 发表评论
	 * @param view
	 */
	@OnClick(R.id.ly_comment)
	public void ClickComment(View view){
		// Opens the comment screen for this product, passing its goods id as text.
		Intent intent=new Intent(mContext,CommentActivity.class);
		intent.putExtra("productId", String.valueOf(info.getGoods_id()));
		startActivity(intent);
	}
	/**
	 * 点击打开购物车
	 */
	@OnClick(R.id.product_cart_button_new)
	public void ClickCart(View view){
		// The cart screen opens only when the network is reachable.
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
			return;
		}else {
			startActivity(new Intent(mContext, CartActivity.class));
		}
	}
	//初始化轮播图片
	public void initViewPager(List<CommodityInfo> list){
		// Existing dots are cleared on a repeat call, so each picture list gets a fresh row of
		// indicators; the first dot starts focused to match page 0.
		if(imageViews!=null){
			viewGroup.removeAllViews();
		}
		imageViews=new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this); 
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
            layoutParams.setMargins(10, 5, 0, 5); 
            imageView.setLayoutParams(layoutParams);
            imageViews[i]=imageView;
            if(i==0){
            	imageViews[i].setBackgroundResource(R.drawable.dot_focus);
            }else{
            	imageViews[i].setBackgroundResource(R.drawable.dot_normal);
            }
			viewGroup.addView(imageViews[i]);
		}	
		// The pages come from the list1 field, which picdetatil sets to the same list it passes
		// in.
		mViewPager.setAdapter(new ProductAdapter(mContext,list1));
		// Registering this activity keeps the dots and currentItem in step with manual swipes.
		mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Records the checked tab id so it survives recreation, then swaps the content area to the
	 * matching fragment; each fragment receives the goods id as its id argument.
	 */
	@OnRadioGroupCheckedChange(R.id.radioGroups)
	@SuppressLint("NewApi")
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(info.getGoods_id()));
		switch (checkedId) {
		case R.id.goods_attribute:
			//商品属性
			tabIndex = R.id.goods_attribute;
			changeContent("GoodsAttributeFragment", GoodsAttributeFragment.class, bundle);
			break;
		case R.id.goods_desc:
			//详情界面
			tabIndex = R.id.goods_desc;
			changeContent("GoodsDescFragment", GoodsDescFragment.class, bundle);
			break;
		case R.id.related_article:
			//相关文章
			tabIndex = R.id.related_article;
			changeContent("RelatedArticleFragment", RelatedArticleFragment.class, bundle);
			break;
		}
	}
	
	private void changeContent(String fragmentTag,
			Class<?> cls, Bundle args) {
		// Looking up by tag first keeps one instance per tab, so switching back shows the same
		// fragment instead of a new one; only a missing tag instantiates the class with args.
		Fragment fr = getSupportFragmentManager().findFragmentByTag(
				fragmentTag);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (fr == null)
			ft.replace(R.id.fy_content,
					Fragment.instantiate(this, cls.getName(), args),
					fragmentTag);
		else
			ft.replace(R.id.fy_content, fr, fragmentTag);

		// Each switch is pushed onto the back stack with a fade transition.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back closes the screen outright, so the fragment transactions on the back stack are not
		// popped one by one by the back key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handle = true;
		}
		if (!handle) {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;

	}
	
	/**
	 * 点击分享
	 * @param view
	 */
	@OnClick(R.id.product_detail_share)
	public void share(View view){
		// Builds a new share sheet on each tap; its three buttons report to onClick, which
		// dismisses it.
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_share);
		
		Button btn_share_weixin_friend = (Button)dialog.findViewById(R.id.btn_share_weixin_friend);
		Button btn_share_weixin = (Button)dialog.findViewById(R.id.btn_share_weixin);
		Button btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		
		btn_share_weixin_friend.setOnClickListener(this);
		btn_share_weixin.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The sheet is sized to the full display width and 80% of its height, e.g. 1080 by 1536 on
        // a 1080x1920 display, and is anchored to the bottom.
        params.width = display.getWidth();
        params.height = (int) (display.getHeight() * 0.8);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	

	@Override
	public void onClick(View view) {
		// Scene 1 posts to the timeline and 2 sends to a chat, as mapped in sendReq; the dialog is
		// closed before the request goes out.
		switch (view.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_share_weixin_friend:
			dialog.dismiss();
			sendReq(mContext, 1);
			showToast("分享到微信朋友圈");
			break;
		case R.id.btn_share_weixin:
			dialog.dismiss();
			sendReq(mContext, 2);
			showToast("分享到微信");
			break;
		default:
			break;
		}
	}
	
	public void sendReq (Context context, int scene) {
		// Shares a link to the product's web page with a fixed title, using the product name as
		// the description.
		String url = "http://www.shop.example/goods_intro.php?goods_id=" + info.getGoods_id();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "模组折扣";
		msg.description = info.getGoods_name();
		Bitmap thumb = null;
		// A thumbnail is attached only after the product image has loaded; it is scaled to a 150
		// by 150 square regardless of aspect ratio.
		if (shareBmp != null) {
			thumb = Bitmap.createScaledBitmap(shareBmp, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumb, false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any scene other than 1 falls back to a chat session.
		req.scene = scene == 1 ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// 在对应的活动上调用接口发送Request请求
		
	    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
	 	// A separate API instance is created for each share, apart from the one registered in
	 	// initView.
	 	api.sendReq(req);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void doShareToQzone(final Bundle params) {
		// Calls shareToQzone on mTencent from a new thread with the given params, and reports
		// cancel, error or completion as toast messages against this activity.
		final Activity activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Util.toastMessage(activity, "onCancel: ");
                    }
                    @Override
                    public void onError(UiError e) {
                        Util.toastMessage(activity, "onError: " + e.errorMessage, "e");
                    }
                    @Override
                    public void onComplete(Object response) {
                        Util.toastMessage(activity, "onComplete: " + response.toString());
                    }
                });
            }
        }).start();
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Remembers the page, so the auto-scroll continues from where the user swiped, then
		// focuses the dot at position and resets every other dot.
		currentItem = position;
		for (int i = 0; i < imageViews.length; i++) {
            imageViews[position].setBackgroundResource(R.drawable.dot_focus);
            if (position != i) {
                imageViews[i].setBackgroundResource(R.drawable.dot_normal);
            }
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tab id that onCreate reads back into tabIndex.
		outState.putInt("tabIndex", tabIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on each start because onStop shuts the previous one down; the
		// first tick comes after 1 second and then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		application=(ZFApplication) getApplication();
	}
	
	@Override
	 public void onStop() {
		// Stops the carousel ticks while the screen is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * Runs on the scheduler thread and only computes the next index, leaving the page change to
	 * the handler on the main thread.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (mViewPager) {
				// 图片尚未加载时跳过，避免异常终止轮播任务
				if (imageViews == null || imageViews.length == 0) {
					return;
				}
				// Wraps to the first picture after the last; e.g. with 3 pictures the index goes
				// 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.length;
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	
	//收藏或取消收藏
	@OnClick(R.id.product_collect_button_new)
	public void ClickCollect(View view){
		// Guests, identified by user id 0, are sent to login instead of collecting.
		if (application.getUserInfo().getUser_id()==0) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			
			String method=null;
			// The current isCollect picks the cancel or collect method, and state remembers which
			// one so the callback can report the right outcome.
			if (isCollect == 1) {
				method = Constant.S_CallOffCollectGoods;
				state = 1;
			} else {
				method = Constant.S_CollectGoods;
				state = 0;
			}
			collect(method);
		}
		
	}
	
	/**
	 * Calls the chosen collect web service with user and goods ids; on success it flips isCollect
	 * and the icon, on a failing state it only shows a toast, and a null result changes nothing.
	 */
	public void collect(String method) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Goods_ID", info.getGoods_id());
		// Is_attention is 1 for both collect and cancel; only the method name tells the two
		// requests apart.
		map.put("Is_attention", 1);
		Log.i("info", application.getUserInfo().getUser_id()+"");
		WebServiceUtils.callWebService(method, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (state == 1) {
						if (bean.getState() == 1) {
							application.showToast("取消收藏成功");
							product_collect_button_new.setBackgroundResource(R.drawable.product_detail_new_collect);
							isCollect = 0;
						} else {
							application.showToast("取消收藏失败");
						}
					} else {
						if (bean.getState() == 1) {
							application.showToast("收藏成功");
							product_collect_button_new.setBackgroundResource(R.drawable.is_collect);
							isCollect = 1;
						} else {
							application.showToast("收藏失败");
						}
					}
					
				}
			}
		});
	}
	
	
	/**
	 * 添加到购物车
	 * 不管是匿名还是已登录用户都是调用接口 S_AddCart
	 * 如果用户已登录需要在JSON里多传user_id这个参数
	 */
	@OnClick(R.id.add_product)
	public void ClickAddCart(View view){
		addCart();
	}
	
	/**
	 * Sends the prepared cart entry to the add-cart service; on success the application-wide cart
	 * count rises by one and the badge shows the new total, e.g. 2 becomes 3.
	 */
	public void addCart(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		// The entry's toString output is what the service receives, under the key json.
		map.put("json", addCartInfo.toString());
		Log.e("LOG", JSON.toJSONString(addCartInfo));
		showProgress("正在加入购物车");
		WebServiceUtils.callWebService(Constant.S_AddCart, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				// The progress dialog is closed before the result is checked, so a null result
				// still clears it.
				dismissProgress();
				Log.i("info", String.valueOf(result));
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1) {
						application.showToast("添加到购物车成功");
						currentCount+=1;
						application.cartNum=application.cartNum+1;
						product_count.setVisibility(View.VISIBLE);
						product_count.setText(application.cartNum+"");
					}else{
						application.showToast(bean.getMsg());
					}
				}
			}
		});
		
	}
	
	/**
	 * Shows the badge with the application-wide cart count only when it is above zero, and hides
	 * it at zero.
	 */
	public void cartList(){
		if (application.cartNum>0) {
			product_count.setVisibility(View.VISIBLE);
			product_count.setText(application.cartNum+"");
		}else{
			product_count.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Returns the quantity of the first entry whose goods id matches this product, or 0 when none
	 * matches or the list is empty.
	 */
	private int backCartCount(List<AddCartInfo> list){
		int count=0;
		for (int i = 0; i < list.size(); i++) {
			AddCartInfo info1=list.get(i);
			if (info.getGoods_id()==info1.getGoods_id()) {
				count=info1.getGoods_number();
				Log.e("", good_number+"----"+count+"-==="+info1.getGoods_number());
				break;
			}
		}
		return count;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long id) {
		// Looks the tapped recommendation up in that grid's own adapter, using the id argument as
		// the position.
		Adapter adapter = parent.getAdapter();
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		intent.putExtra("info", (SearchInfo)adapter.getItem((int) id));
		// The new detail screen gets index 0 for logged-in users and 1 for guests, plus the shop
		// price prefixed with the currency sign as its price text.
		if (application.getUserInfo().getUser_id() != 0) {
			intent.putExtra("index",0);
		}else {
			intent.putExtra("index", 1);
		}
		intent.putExtra("price", "￥"+((SearchInfo)adapter.getItem((int) id)).getShop_price());
		startActivity(intent);
	}
}
