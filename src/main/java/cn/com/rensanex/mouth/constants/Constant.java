/*
 * Gathers the app's fixed settings in one place: the local database name and version, preference
 * and storage key strings, base URLs for the shop server and its images, third-party platform app
 * IDs, and the names of the remote WebService operations. Every field except
 * SERVER_CONFIG_LOADPATH is static final and set from a literal, so Java copies its value into
 * each class that reads it. After changing one, every class that uses it must be recompiled to see
 * the new value.
 */
package cn.com.rensanex.mouth.constants;

public class Constant {
	public final static int DB_VERSION = 2;
	public final static String DB_NAME = "mouth.db";
	public final static String USER_PREF = "user_pref";
	public final static String PUSH_PREF = "push";
	public final static String IS_PUSH = "is_push";

	public final static String CART_CONTENT = "CART_CONTENT";

	public final static String API_KEY = "YOUR_API_KEY";

	public static final int FEEDBACK_MAX_WORD_NUMBER = 140;

	/**
	 * HOST_URLS and IMAGE_URL hold the same address with a trailing slash, so appending a relative
	 * path such as "images/a.jpg" to either gives the same full URL; keep both in step if the host
	 * changes.
	 */
	public final static String HOST_URLS = "http://www.shop.example/";
	/**
	 * AVATAR_URLS and HOME_IMAGE_URL are folders on the same host ending in a slash, so a caller
	 * appends only a bare file name.
	 */
	public final static String AVATAR_URLS = "http://www.shop.example/avatar/";
	public final static String HOME_IMAGE_URL = "http://www.shop.example/data/afficheimg/";
	
	public final static String IMAGE_URL = "http://www.shop.example/";
	
	/**
	 * Ends with "id=", so the product id is appended as the query value: id 42 gives
	 * ...act=getGoodInfo&id=42.
	 */
	public final static String PRODUCT_DETAIL_ONE = "http://www.shop.example/ajax_home.php?act=getGoodInfo&id=";
	/**
	 * Built the same way as PRODUCT_DETAIL_ONE, but on the portal host and with act=getArtCon.
	 */
	public final static String PRODUCT_DETAIL_THREE = "http://www.portal.example/ajax_home.php?act=getArtCon&id=";
 
	/**
	 * Unlike its neighbours, the field name differs from its value, which follows the S_ operation
	 * naming; code must refer to UPDATE_PASSWORD.
	 */
	public final static String UPDATE_PASSWORD = "S_ChangePassword";
	
	public final static String UPDATE_VERSION_URL = "http://www.shop.example/apk/version.xml";
	
	// 各平台的APP ID
	public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public final static String SINA_APP_ID = "YOUR_SINA_APP_ID";
	public final static String weixin_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public final static String SCOPE = "all";

	public final static String APP_ID = "YOUR_APP_ID";
	public final static String MCH_ID = "YOUR_MCH_ID";
	

	/**
	 * The only non-final field, so it is not copied into callers and any code may reassign it at
	 * runtime.
	 */
	public static String SERVER_CONFIG_LOADPATH = "";


	// 新浪微博需要用户在后台校验授权回调页的地址
	public final static String SINA_APP_URL = "http://www.portal.example/";


	/** WebService命名空间 */
	public final static String NAMESPACE = "http://tempuri.org/";

	/** WebService请求地址 */
	public final static String WEB_SERVER_URL = "http://www.shop.example:8013/WebService1.asmx";

	/**
	 * Like the other S_ constants, the value repeats the field name exactly; keep the two in step
	 * when adding operations.
	 */
	public final static String S_Signin = "S_Signin";
	
	/** 注册回调方法 */
	public final static String S_Register = "S_Register";
	
	/** 登录 */
	public final static String S_Login = "S_Login";

	/** 第三方登录 */
	public final static String S_ThirdPartyLogin = "S_ThirdPartyLogin";

	public final static String S_UpdateAccount = "S_UpdateAccount";

	/** 首页【回调】 */
	public final static String S_Index = "S_Index";
	
	
	/**
	 * Separate operation names from S_Index, not aliases of it.
	 */
	public final static String S_Index2 = "S_Index2";
	public final static String S_Index3 = "S_Index3";

	/** 二维码扫描 */
	public final static String S_BarCode = "S_BarCode";

	/** 键词 */
	public final static String S_Keywords = "S_Keywords";
	/** 摇一摇 */
	public final static String S_SharkItOff = "S_SharkItOff";

	/** 新增收货地址 */
	public final static String S_ShippingAddress = "S_ShippingAddress";

	/** 查询收货地址列表 */
	public final static String S_ShippingAddressList = "S_ShippingAddressList";

	/** 更新收货地址 */
	public final static String S_UpdateShippingAddress = "S_UpdateShippingAddress";

	/** 删除收货地址 */
	public final static String S_DeleteShippingAddress = "S_DeleteShippingAddress";

	/** 查询商品 */
	public final static String S_SearchGoods = "S_SearchGoods";
	/** 查询商品分类 */
	public final static String S_Commodity = "S_Commodity";

	/** 查询商品列表 */
	public final static String S_CommodityDetail = "S_CommodityDetail";

	/** 获取商品详情 */
	public final static String S_CommodityMessage = "S_CommodityMessage";

	/** 解除商品收藏【回调】 */
	public final static String S_CallOffCollectGoods = "S_CallOffCollectGoods";

	/** 商品属性请求【回调】 */
	public final static String S_Attribute = "S_Attribute";

	/** 商品级联请求【回调】 */
	public final static String S_Cascade = "S_Cascade";

	/** 获取广告信息【回调】 */
	public final static String S_Ad = "S_Ad";

	/** 获取广告商品信息【回调】 */
	public final static String S_AdCommodity = "S_AdCommodity";

	/** 加入到购物车 */
	public final static String S_AddCart = "S_AddCart";

	/** 品牌【回调】 */
	public final static String S_BranDALL = "S_BranDALL";

	/** 搜索商品状况【回调】 */
	public final static String S_CommodityClassify = "S_CommodityClassify";

	/** 修改购物车商品数量【回调】 */
	public final static String S_UpdateCartNumber = "S_UpdateCartNumber";

	/** 删除购物车商品【回调】 */
	public final static String S_DeleteCart = "S_DeleteCart";

	/** 查询商家的购物车列表【回调】 */
	public final static String S_CartList = "S_CartList";

	/** 收藏产品【回调】 */
	public final static String S_CollectGoods = "S_CollectGoods";

	/** 检验用户【回调】 */
	public final static String S_CheckUser = "S_CheckUser";

	/** 添加定单时候的状态【回调】 */
	public final static String S_AddOrder = "S_AddOrder";

	/** 查询定单【回调】 */
	public final static String S_Orders = "S_Orders";

	/** 取回密码【回调】 */
	public final static String S_GetBackPassword = "S_GetBackPassword";

	/** 收藏商品列表【回调】 */
	public final static String S_CollectGoodsList = "S_CollectGoodsList";

	/** 查询定单详情【回调】 */
	public final static String S_OrdersDetail = "S_OrdersDetail";

	/** 意见反馈【回调】 */
	public final static String S_FeedBack = "S_FeedBack";

	/** 添加商品点击率 【回调】 */
	public final static String S_AddGoodsClick = "S_AddGoodsClick";

	/** 获取商品评论列表【回调】 */
	public final static String S_CommentList = "S_CommentList";

	public final static String S_Comment = "S_Comment";

	/** 查询会员在某一商家位置信息 【回调】 */
	public final static String S_GpsEntrepot = "S_GpsEntrepot";

	/** 修改定单状态 【回调】 */
	public final static String S_UpdateOrdersState = "S_UpdateOrdersState";

	/** 修改用户头像 【回调】 */
	public final static String S_UpdateHeadPortrait = "S_UpdateHeadPortrait";

	/**
	 * Its string differs from S_UpdateShippingAddress, so one cannot stand in for the other.
	 */
	public final static String S_UpdateAddress = "S_UpdateAddress";

}
