// Stands in for the shop's servers: the SOAP service WebService1.asmx (:8013), its PHP pages and images (:80) and the juhe data service (sdk.juhe.cn/api2).
package stubserver;

/*
 * SOAP operations and their params (names match without case or '_'); each answers {state, msg, data}.
 * UserID 0 is a guest, named by session_id.
 * S_Register UserName PassWord Email -> UserInfo          S_Login UserName PassWord -> UserInfo
 * S_GetBackPassword User_Name Type (email: state 1 | mobile: state 2 {user_id, verificationcode})
 * S_ChangePassword User_ID Password       S_UpdateHeadPortrait json [{ImgStr (Base64), User_ID}] -> photo name
 * S_Index -> [HomeCenterInfo]    S_Index3 -> {data1: {data1: [HomeTwoModel], data2: [..], data3: [CategaryInfo]}}
 * S_Ad isapp_position -> [HomeCenterInfo]    S_AdCommodity Ad (goods ids "1,2" | special | member | coudan) -> [SearchInfo]
 * S_SearchGoods Keyword -> [SearchInfo]    S_Keywords -> [KeywordInfo]    S_BarCode BarCode -> SearchInfo
 * S_CommodityDetail Goods_ID User_ID -> DataInfo {IsAttention, starlevel, picturelist [CommodityInfo img_url]}
 * S_Attribute Goods_ID -> [{attr_name, attr_value}]    S_Cascade Parent_ID Region_Type -> [CascadeInfo]
 * S_CollectGoods, S_CallOffCollectGoods UserID Goods_ID    S_CollectGoodsList UserID Page Count -> [SearchInfo]
 * S_CommentList ID_Value Page Count -> [CommentInfo]    S_Comment UserID ID_Value Content Comment_Rank
 * S_AddCart json (AddCartInfo with user_id or session_id)    S_CartList UserID session_id -> [AddCartInfo]
 * S_UpdateCartNumber UserID session_id Goods_ID Goods_Number    S_DeleteCart UserID session_id Goods_ID ("1,2,")
 * S_AddOrder UserID session_id json [AddCartInfo] AddressID | (Consignee Tel ProvinceName CityName DistrictName Address)
 *     GetYhID (user coupon id) Postscript From ("cart": leaves the cart) -> OrderInfo with prepay_id
 * S_Orders UserID session_id -> [OrderInfo]    S_OrdersDetail Order_ID -> OrderInfo with bonus, goods [..]
 * S_UpdateOrdersState OrderID | Order_Sn UserID GetYhID PayName: pays the order
 * S_ShippingAddressList UserID -> [AddressInfo]    S_ShippingAddress UserID Consignee Tel Province City District Address -> AddressInfo
 * S_UpdateShippingAddress the same + Address_ID    S_DeleteShippingAddress UserID Address_ID    S_UpdateAddress UserID AddressID
 * S_FeedBack UserID UserName Email Title Content
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

public class ShopServer {
	private static boolean log = Boolean.getBoolean("stubserver.log");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
	private static HttpServer[] servers;
	private static ExecutorService pool;
	private static JSONObject db;
	private static Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int apkVersion = 100;
	private static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		log = true;
		start();
		System.out.println("stub server on 127.0.0.1:80 and :8013");
	}

	public static synchronized void start() throws IOException {
		if (servers != null) return;
		if (db == null) reset();
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ShopServer.handle(ex);
			}
		};
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		// Both ports get the same handler, so every path below answers on either port, including
		// the juhe /api2 path, which the real juhe service serves from its own host.
		servers = new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50),
				HttpServer.create(new InetSocketAddress("127.0.0.1", 8013), 50) };
		for (HttpServer s : servers) {
			s.createContext("/", h);
			s.setExecutor(pool);
			s.start();
		}
	}

	public static synchronized void stop() {
		if (servers == null) return;
		for (HttpServer s : servers) s.stop(0);
		pool.shutdownNow();
		servers = null;
	}

	/** Back to the seed data (stubs/stubserver/seed.json, or the file named by -Dstubserver.seed). */
	public static synchronized void reset() throws IOException {
		String seed = System.getProperty("stubserver.seed", "stubs/stubserver/seed.json");
		// All shop data lives only in this in-memory JSON, rebuilt from the seed file, so every
		// change is lost on reset or restart, unlike a real shop database; uploaded avatars in
		// files are dropped too.
		db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
		files.clear();
		long now = now();
		JSONArray regions = new JSONArray();
		for (Object o : t("regions")) {
			JSONArray a = (JSONArray) o;
			regions.add(row("region_id", a.get(0), "parent_id", a.get(1), "region_type", a.get(2), "region_name", a.get(3)));
		}
		db.put("regions", regions);
		for (String k : db.keySet()) {
			if (!(db.get(k) instanceof JSONArray)) continue;
			for (JSONObject r : rows(k)) {
				if (r.containsKey("ago")) r.put("ts", now - ((Number) r.remove("ago")).longValue() * 3600);
			}
		}
		for (JSONObject c : rows("coupons")) {
			c.put("yh_start", String.valueOf(now + ((Number) c.remove("start")).longValue() * 86400));
			c.put("yh_end", String.valueOf(now + ((Number) c.remove("end")).longValue() * 86400));
		}
		for (JSONObject c : rows("carts")) {
			c.putAll(cartRow(c.getString("owner"), one("goods", "goods_id", c.get("goods_id")), c.getIntValue("goods_number"), null));
			c.put("rec_id", nextId("carts", "rec_id"));
		}
		for (JSONObject o : rows("orders")) {
			JSONArray lines = new JSONArray();
			for (Object it : o.getJSONArray("items")) {
				JSONArray a = (JSONArray) it;
				lines.add(row("goods_id", a.get(0), "goods_number", a.get(1)));
			}
			fillOrder(o, lines, one("addresses", "address_id", o.get("address_id")), null);
			o.remove("items");
			o.put("owner", "u" + o.get("user_id"));
			if (o.getIntValue("shipping_status") > 0) o.put("shipping_time", o.getLongValue("ts") + 7200);
		}
	}

	public static void setApkVersion(int version) {
		apkVersion = version;
	}

	/** Adds a row to a table; a coupon's "start"/"end" are days from now, as in the seed. */
	public static synchronized void add(String table, String json) {
		JSONObject r = JSON.parseObject(json);
		if (r.containsKey("start")) r.put("yh_start", String.valueOf(now() + r.getLongValue("start") * 86400));
		if (r.containsKey("end")) r.put("yh_end", String.valueOf(now() + r.getLongValue("end") * 86400));
		t(table).add(r);
	}

	/** Moves today's countdown activity window (hours of the day, fractions too). */
	public static synchronized void setActivityHours(double start, double end) {
		db.getJSONObject("activity").put("start_hour", start);
		db.getJSONObject("activity").put("end_hour", end);
	}

	/** Ships an order: gives it a waybill whose tracking the express query then answers. */
	public static synchronized void ship(int orderId) {
		// No courier exists here: an order ships only through this call, always with the same
		// carrier and a waybill number made from the order id, and the juhe answer then tracks
		// that number.
		JSONObject o = one("orders", "order_id", orderId);
		o.put("shipping_status", 1);
		o.put("wuliu_com", "圆通速递");
		o.put("wuliu_no", "YT" + (9000000000L + orderId));
		o.put("shipping_time", now());
		message(o.getIntValue("user_id"), "订单已发货", "订单" + o.getString("order_sn") + "已由圆通速递发出");
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		String type = "application/json; charset=utf-8";
		byte[] out;
		int code = 200;
		try {
			synchronized (ShopServer.class) {
				if (path.endsWith(".asmx")) {
					type = "text/xml; charset=utf-8";
					out = soap(body).getBytes(StandardCharsets.UTF_8);
				} else if (path.startsWith("/api2")) {
					out = juhe(new String(body, StandardCharsets.UTF_8).trim()).getBytes(StandardCharsets.UTF_8);
				} else if (path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
					type = "image/png";
					// Any image path not uploaded through S_UpdateHeadPortrait gets a generated
					// 64x64 single-colour PNG, its colour taken from the path's hash and labelled
					// image/png even for .jpg names, where a real image host serves the stored
					// picture.
					out = files.containsKey(path) ? files.get(path) : png(path.hashCode() & 0xffffff);
				} else if (path.endsWith("/version.xml")) {
					type = "text/xml; charset=utf-8";
					// The advertised app version is whatever setApkVersion last set (100 by
					// default), not a published release, and the download address never changes.
					out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><update><androidversion>" + apkVersion
							+ "</androidversion><androidurl>http://www.shop.example/apk/mozu.apk</androidurl></update>")
							.getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith(".php")) {
					String r = page(path.substring(path.lastIndexOf('/') + 1), kv(ex.getRequestURI().getRawQuery()));
					if (r.startsWith("<")) type = "text/html; charset=utf-8";
					out = r.getBytes(StandardCharsets.UTF_8);
				} else {
					code = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " "
				+ (type.startsWith("image") ? out.length + " bytes" : new String(out, StandardCharsets.UTF_8)));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Form text as a map of normalised names. */
	private static Map<String, String> kv(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(norm(dec(pair.substring(0, i))), dec(pair.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static Map<String, String> params(JSONObject o) {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (e.getValue() != null) m.put(norm(e.getKey()), String.valueOf(e.getValue()));
		}
		return m;
	}

	private static String norm(String k) {
		return k.toLowerCase(Locale.ROOT).replace("_", "");
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s.trim();
	}

	private static int iv(Map<String, String> p, String k) {
		return num(v(p, k));
	}

	private static int num(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- SOAP ----

	private static String soap(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element op = child((Element) env.getElementsByTagNameNS("*", "Body").item(0));
		// The operation is picked from the name of the Body's first element and the SOAPAction
		// header is ignored, whereas an .asmx service routes by SOAPAction by default.
		String name = op.getLocalName();
		Map<String, String> p = new HashMap<String, String>();
		for (Node c = op.getFirstChild(); c != null; c = c.getNextSibling()) {
			// Parameters are matched after lower-casing and dropping '_', so User_ID and userid
			// both bind; an .asmx service binds only elements whose names match exactly.
			if (c instanceof Element) p.put(norm(c.getLocalName()), c.getTextContent());
		}
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		// The reply is the JSON text escaped into the Result element and no SOAP Fault element is
		// ever built; errors come back from handle as HTTP 500 carrying the exception text.
		return head + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + esc(op(name, p))
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
	}

	private static Element child(Element e) {
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) return (Element) c;
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String bean(int state, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("state", state);
		o.put("msg", msg);
		o.put("data", data == null ? "" : data);
		return o.toJSONString();
	}

	private static String ok(String msg, Object data) {
		return bean(1, msg, data);
	}

	private static String no(String msg) {
		return bean(0, msg, null);
	}

	private static String op(String name, Map<String, String> p) {
		int uid = iv(p, "userid");
		JSONObject user = one("users", "user_id", uid);
		String owner = owner(p);
		if ("S_Register".equals(name)) {
			String n = v(p, "username"), pw = v(p, "password");
			String email = v(p, "email"), mobile = "";
			if (n.isEmpty() || pw.isEmpty()) return no("用户名和密码不能为空");
			if (userByName(n) != null || userByName(email) != null) return no("该用户已注册");
			if (n.contains("@")) email = n;
			else if (n.matches("1\\d{10}")) mobile = n;
			JSONObject u = row("user_id", nextId("users", "user_id"), "user_name", n, "password", pw, "email", email, "mobile_phone", mobile,
					"user_money", "0.00", "user_rank", 1, "rank_points", 0, "user_photo", "", "address_id", 0);
			t("users").add(u);
			return ok("注册成功", userOut(u));
		} else if ("S_Login".equals(name)) {
			JSONObject u = userByName(v(p, "username"));
			if (u == null || !u.getString("password").equals(v(p, "password"))) return no("用户名或密码错误");
			return ok("登录成功", userOut(u));
		} else if ("S_GetBackPassword".equals(name)) {
			String n = v(p, "username");
			JSONObject u = one("users", "mobile".equals(v(p, "type")) ? "mobile_phone" : "email", n);
			if (u == null || n.isEmpty()) return no("该账号未注册");
			// Nothing is mailed here; the email case only answers state 1.
			if (!"mobile".equals(v(p, "type"))) return ok("重置密码邮件已发送至" + n, null);
			// No SMS is sent: the six-digit verification code, random on each call, is returned in
			// the answer itself.
			return bean(2, "验证码已发送", row("user_id", u.get("user_id"), "verificationcode", String.format("%06d", random.nextInt(1000000))));
		} else if ("S_ChangePassword".equals(name)) {
			String pw = v(p, "password");
			if (user == null || pw.isEmpty()) return no("修改失败");
			user.put("password", pw);
			return ok("修改成功", null);
		} else if ("S_UpdateHeadPortrait".equals(name)) {
			Map<String, String> j = params(JSON.parseArray(v(p, "json")).getJSONObject(0));
			JSONObject u = one("users", "user_id", iv(j, "userid"));
			byte[] img = Base64.getMimeDecoder().decode(v(j, "imgstr"));
			if (u == null || img.length == 0) return no("上传失败");
			String photo = "u" + u.get("user_id") + "_" + (files.size() + 1) + ".jpg";
			files.put("/avatar/" + photo, img);
			u.put("user_photo", photo);
			return ok("上传成功", photo);
		} else if ("S_Index".equals(name)) {
			return ok("", all("ads", "position", 0));
		} else if ("S_Index3".equals(name)) {
			return ok("", row("data1", row("data1", all("ads", "position", 2), "data2", all("ads", "position", 3), "data3", t("categories"))));
		} else if ("S_Ad".equals(name)) {
			return ok("", all("ads", "position", iv(p, "isappposition")));
		} else if ("S_AdCommodity".equals(name)) {
			String key = v(p, "ad");
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (key.matches("[0-9, ]+")) {
				for (String id : key.split(",")) {
					JSONObject g = one("goods", "goods_id", id.trim());
					if (g != null) list.add(goodsOut(g));
				}
			} else {
				for (JSONObject g : rows("goods")) {
					if (("," + g.getString("tags") + ",").contains("," + key + ",")) list.add(goodsOut(g));
				}
			}
			return ok("", page(list, p));
		} else if ("S_SearchGoods".equals(name)) {
			String kw = v(p, "keyword");
			JSONObject cat = null;
			for (JSONObject c : rows("categories")) {
				if (kw.equals(c.getString("tag")) || kw.equals(c.getString("cat_name")) || kw.equals(c.getString("cat_id"))) cat = c;
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : rows("goods")) {
				if (cat != null ? cat.get("cat_id").equals(g.get("cat_id"))
						: !kw.isEmpty() && (g.getString("goods_name").contains(kw) || g.getString("brand_name").contains(kw) || kw.equals(g.getString("goods_sn")))) {
					list.add(goodsOut(g));
				}
			}
			if (!kw.isEmpty() && cat == null) {
				JSONObject k = one("keywords", "keyword", kw);
				if (k == null) t("keywords").add(k = row("keyword", kw, "count", 0));
				k.put("count", k.getIntValue("count") + 1);
			}
			return ok(list.isEmpty() ? "没有找到相关商品" : "", page(list, p));
		} else if ("S_Keywords".equals(name)) {
			List<JSONObject> list = rows("keywords");
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.getIntValue("count") - a.getIntValue("count");
				}
			});
			return ok("", list.subList(0, Math.min(10, list.size())));
		} else if ("S_BarCode".equals(name)) {
			String code = v(p, "barcode");
			JSONObject g = one("goods", "barcode", code);
			if (g == null) g = one("goods", "goods_sn", code);
			return g == null || code.isEmpty() ? no("未找到该商品") : ok("", goodsOut(g));
		} else if ("S_CommodityDetail".equals(name)) {
			JSONObject g = one("goods", "goods_id", iv(p, "goodsid"));
			if (g == null) return no("商品不存在");
			JSONObject d = goodsOut(g);
			d.put("IsAttention", fav(iv(p, "userid"), g.getIntValue("goods_id")) == null ? 0 : 1);
			List<JSONObject> cs = all("comments", "id_value", g.get("goods_id"));
			double sum = 0;
			for (JSONObject c : cs) sum += c.getIntValue("comment_rank");
			d.put("starlevel", cs.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", sum / cs.size()));
			JSONArray pics = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				String img = "images/goods/" + g.get("goods_id") + "_" + i + ".jpg";
				pics.add(row("img_id", i, "goods_id", g.get("goods_id"), "img_url", img, "thumb_url", img, "img_original", img, "img_desc", g.get("goods_name")));
			}
			d.put("picturelist", pics);
			return ok("", d);
		} else if ("S_Attribute".equals(name)) {
			JSONObject g = one("goods", "goods_id", iv(p, "goodsid"));
			if (g == null) return no("商品不存在");
			JSONArray list = new JSONArray();
			for (Object o : g.getJSONArray("attrs")) {
				JSONArray a = (JSONArray) o;
				list.add(row("attr_name", a.get(0), "attr_value", a.get(1)));
			}
			return ok("", list);
		} else if ("S_Cascade".equals(name)) {
			String type = v(p, "regiontype");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : all("regions", "parent_id", iv(p, "parentid"))) {
				if (type.equals(r.getString("region_type"))) list.add(r);
			}
			return ok("", list);
		} else if ("S_CollectGoods".equals(name)) {
			int gid = iv(p, "goodsid");
			if (user == null || one("goods", "goods_id", gid) == null) return no("收藏失败");
			if (fav(uid, gid) != null) return no("已收藏过该商品");
			t("favourites").add(row("user_id", uid, "goods_id", gid, "ts", now()));
			return ok("收藏成功", null);
		} else if ("S_CallOffCollectGoods".equals(name)) {
			return t("favourites").remove(fav(uid, iv(p, "goodsid"))) ? ok("已取消收藏", null) : no("没有收藏该商品");
		} else if ("S_CollectGoodsList".equals(name)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : newest(all("favourites", "user_id", uid))) list.add(goodsOut(one("goods", "goods_id", f.get("goods_id"))));
			return ok("", page(list, p));
		} else if ("S_CommentList".equals(name)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : newest(all("comments", "id_value", iv(p, "idvalue")))) {
				JSONObject o = c.clone();
				o.put("add_time", time(c.getLongValue("ts")));
				list.add(o);
			}
			return ok("", page(list, p));
		} else if ("S_Comment".equals(name)) {
			JSONObject g = one("goods", "goods_id", iv(p, "idvalue"));
			String content = v(p, "content");
			int rank = Math.max(1, Math.min(5, iv(p, "commentrank")));
			if (g == null || content.isEmpty()) return no("评论失败");
			t("comments").add(row("comment_id", nextId("comments", "comment_id"), "id_value", g.get("goods_id"), "user_id", uid,
					"user_name", user != null ? user.getString("user_name") : "匿名用户",
					"content", content, "comment_rank", rank, "ts", now()));
			return ok("评论成功", null);
		} else if ("S_AddCart".equals(name)) {
			Object j = JSON.parse(v(p, "json"));
			JSONArray items = j instanceof JSONArray ? (JSONArray) j : new JSONArray();
			if (j instanceof JSONObject) items.add(j);
			int added = 0;
			for (Object o : items) {
				JSONObject it = (JSONObject) o;
				String own = owner(params(it));
				JSONObject g = one("goods", "goods_id", it.get("goods_id"));
				if (g == null) continue;
				int n = Math.max(1, it.getIntValue("goods_number"));
				JSONObject c = cart(own, g.getIntValue("goods_id"));
				if (c != null) {
					c.put("goods_number", c.getIntValue("goods_number") + n);
				} else {
					c = cartRow(own, g, n, it.getString("goods_price"));
					c.put("rec_id", nextId("carts", "rec_id"));
					t("carts").add(c);
				}
				added++;
			}
			return added == 0 ? no("加入购物车失败") : ok("添加成功", null);
		} else if ("S_CartList".equals(name)) {
			return ok("", all("carts", "owner", owner));
		} else if ("S_UpdateCartNumber".equals(name)) {
			JSONObject c = cart(owner, iv(p, "goodsid"));
			int n = iv(p, "goodsnumber");
			if (c == null || n < 1) return no("修改失败");
			c.put("goods_number", n);
			return ok("修改成功", null);
		} else if ("S_DeleteCart".equals(name)) {
			int removed = 0;
			for (String id : v(p, "goodsid").split(",")) {
				if (t("carts").remove(cart(owner, num(id)))) removed++;
			}
			return removed == 0 ? no("购物车中没有该商品") : ok("删除成功", null);
		} else if ("S_AddOrder".equals(name)) {
			JSONArray lines = JSON.parseArray(v(p, "json"));
			JSONObject addr = one("addresses", "address_id", iv(p, "addressid"));
			if (addr == null || addr.getIntValue("user_id") != uid) addr = address(new JSONObject(), p);
			if (lines.isEmpty()) return no("没有要结算的商品");
			if (addr.getString("consignee") == null || addr.getString("address") == null) return no("请填写收货地址");
			JSONObject uc = one("user_coupons", "id", iv(p, "getyhid"));
			if (uc != null && (uc.getIntValue("user_id") != uid || !"0".equals(uc.getString("is_used")))) uc = null;
			JSONObject o = row("order_id", nextId("orders", "order_id"), "user_id", uid, "owner", owner, "ts", now(),
					"order_status", 0, "shipping_status", 0, "pay_status", 0, "postscript", v(p, "postscript"));
			fillOrder(o, lines, addr, uc);
			if (o.getJSONArray("goods").isEmpty()) return no("商品不存在");
			// The prepay_id is made from the order number instead of being obtained from WeChat
			// Pay's unified order API, so it cannot open a real WeChat payment.
			o.put("prepay_id", "wx" + o.getString("order_sn"));
			t("orders").add(o);
			if ("cart".equals(v(p, "from"))) {
				for (Object l : o.getJSONArray("goods")) t("carts").remove(cart(owner, ((JSONObject) l).getIntValue("goods_id")));
			}
			message(uid, "订单提交成功", "订单" + o.getString("order_sn") + "，应付￥" + o.getString("order_amount"));
			return ok("下单成功", o);
		} else if ("S_Orders".equals(name)) {
			return ok("", newest(all("orders", "owner", owner)));
		} else if ("S_OrdersDetail".equals(name)) {
			JSONObject o = order(p);
			return o == null ? no("订单不存在") : ok("", o);
		} else if ("S_UpdateOrdersState".equals(name)) {
			JSONObject o = order(p);
			if (o == null || uid != 0 && o.getIntValue("user_id") != uid) return no("订单不存在");
			if (o.getIntValue("pay_status") == 2) return no("订单已支付");
			o.put("pay_status", 2);
			o.put("order_status", 1);
			o.put("pay_name", v(p, "payname"));
			JSONObject uc = one("user_coupons", "id", o.get("coupon_get_id"));
			if (uc != null) uc.put("is_used", "1");
			JSONObject u = one("users", "user_id", o.get("user_id"));
			if (u != null) {
				u.put("rank_points", u.getIntValue("rank_points") + (int) o.getDoubleValue("order_amount"));
				JSONObject gift = null;
				for (JSONObject c : all("coupons", "yh_type", "2")) {
					if (c.getIntValue("zeng_money") <= o.getDoubleValue("goods_amount")
							&& (gift == null || c.getIntValue("zeng_money") > gift.getIntValue("zeng_money"))) gift = c;
				}
				if (gift != null) t("user_coupons").add(row("id", nextId("user_coupons", "id"), "user_id", u.get("user_id"), "yh_id", gift.get("yh_id"), "is_used", "0"));
			}
			message(o.getIntValue("user_id"), "支付成功", "订单" + o.getString("order_sn") + "已支付￥" + o.getString("order_amount"));
			return ok("支付成功", null);
		} else if ("S_ShippingAddressList".equals(name)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : all("addresses", "user_id", uid)) list.add(addrOut(a));
			return user == null ? no("请先登录") : ok("", list);
		} else if ("S_ShippingAddress".equals(name)) {
			if (user == null) return no("请先登录");
			JSONObject a = address(row("address_id", nextId("addresses", "address_id"), "user_id", uid), p);
			if (a.getString("consignee") == null || a.getString("address") == null) return no("请填写收货人和地址");
			t("addresses").add(a);
			if (user.getIntValue("address_id") == 0) user.put("address_id", a.get("address_id"));
			return ok("添加成功", addrOut(a));
		} else if ("S_UpdateShippingAddress".equals(name)) {
			JSONObject a = myAddress(p, uid);
			if (a == null) return no("地址不存在");
			return ok("修改成功", addrOut(address(a, p)));
		} else if ("S_DeleteShippingAddress".equals(name)) {
			JSONObject a = myAddress(p, uid);
			if (a == null) return no("地址不存在");
			t("addresses").remove(a);
			if (a.get("address_id").equals(user.get("address_id"))) {
				List<JSONObject> rest = all("addresses", "user_id", uid);
				user.put("address_id", rest.isEmpty() ? 0 : rest.get(0).get("address_id"));
			}
			return ok("删除成功", null);
		} else if ("S_UpdateAddress".equals(name)) {
			JSONObject a = myAddress(p, uid);
			if (a == null) return no("地址不存在");
			user.put("address_id", a.get("address_id"));
			return ok("设置成功", null);
		} else if ("S_FeedBack".equals(name)) {
			if (v(p, "content").isEmpty()) return no("反馈内容不能为空");
			t("feedbacks").add(row("user_id", uid, "user_name", v(p, "username"), "email", v(p, "email"), "title", v(p, "title"),
					"content", v(p, "content"), "ts", now()));
			return ok("反馈成功", null);
		}
		return null;
	}

	// ---- PHP pages ----

	private static String page(String name, Map<String, String> p) {
		int uid = iv(p, "userid");
		JSONObject user = one("users", "user_id", uid);
		if ("pass_det.php".equals(name)) {
			if (user == null || !user.getString("password").equals(v(p, "oldpass"))) return bean(0, "原密码错误", null);
			if (v(p, "newpass").isEmpty()) return bean(0, "新密码不能为空", null);
			user.put("password", v(p, "newpass"));
			return bean(1, "修改成功", null);
		} else if ("change_username.php".equals(name)) {
			String n = v(p, "username");
			JSONObject other = userByName(n);
			if (user == null || n.isEmpty()) return no("修改失败");
			if (other != null && other != user) return no("该用户名已存在");
			user.put("user_name", n);
			return ok("修改成功", null);
		} else if ("members.php".equals(name)) {
			if (user == null) return no("用户不存在");
			int pts = user.getIntValue("rank_points");
			int rank = pts >= 1000000 ? 5 : pts >= 200000 ? 4 : pts >= 50000 ? 3 : 1;
			String[] names = { "", "普通会员", "", "白银会员", "黄金会员", "钻石会员" };
			JSONArray data = new JSONArray();
			data.add(row("rank_id", String.valueOf(rank), "rank_name", names[rank], "rank_points", String.valueOf(pts)));
			return ok("", data);
		} else if ("push_info.php".equals(name)) {
			if (v(p, "pname").isEmpty()) return bean(0, "产品名称不能为空", null);
			t("requests").add(row("user_id", uid, "pname", v(p, "pname"), "amout", v(p, "amout"), "size", v(p, "size"), "price", v(p, "price"),
					"upl_time", v(p, "upltime"), "ts", now()));
			return ok("提交成功", null);
		} else if ("msg_list.php".equals(name) || "feedback.php".equals(name)) {
			boolean msgs = "msg_list.php".equals(name);
			JSONArray data = new JSONArray();
			for (JSONObject m : newest(rows(msgs ? "messages" : "requests"))) {
				int to = m.getIntValue("user_id");
				if (to != uid && !(msgs && to == 0)) continue;
				data.add(msgs ? row("msg_title", m.get("msg_title"), "mssg_content", m.get("mssg_content"), "message_time", m.getString("ts"))
						: row("msg_title", "定制：" + m.get("pname"), "mssg_content", "尺寸" + m.get("size") + "，数量" + m.get("amout") + "，价格"
								+ m.get("price") + "，上架时间" + m.get("upl_time"), "message_time", m.getString("ts")));
			}
			return ok("", data);
		} else if ("Express_query.php".equals(name)) {
			JSONObject o = order(p);
			if (o == null) return no("订单不存在");
			if (o.getString("wuliu_no") == null) return no("该订单尚未发货");
			return ok("", row("wuliu_com", o.get("wuliu_com"), "wuliu_no", o.get("wuliu_no")));
		} else if ("weixin_status.php".equals(name)) {
			JSONObject o = order(p);
			if (o == null) return no("订单不存在");
			o.put("prepay_id", v(p, "prepayid"));
			o.put("weixin_status", v(p, "act"));
			return ok("更新成功", null);
		} else if ("attrs.php".equals(name)) {
			JSONObject g = one("goods", "goods_id", iv(p, "goodsid"));
			return g == null ? no("商品不存在") : ok("", row("attr_area", g.get("attr_area"), "attr_size", g.get("attr_size")));
		} else if ("products_rd.php".equals(name)) {
			JSONObject g = one("goods", "goods_id", iv(p, "goodsid"));
			if (g == null) return no("商品不存在");
			List<JSONObject> list = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
			for (JSONObject o : rows("goods")) {
				if (o != g) (o.get("cat_id").equals(g.get("cat_id")) ? list : rest).add(goodsOut(o));
			}
			list.addAll(rest);
			return ok("", list.subList(0, Math.min(12, list.size())));
		} else if ("activity.php".equals(name)) {
			long[] w = actWindow();
			JSONArray data = new JSONArray();
			for (Object id : db.getJSONObject("activity").getJSONArray("goods")) {
				JSONObject g = goodsOut(one("goods", "goods_id", id));
				g.put("shop_price", g.get("promote_price"));
				g.put("promote_start_date", w[0]);
				g.put("promote_end_date", w[1]);
				g.put("presenttime", now());
				data.add(g);
			}
			return ok("", data);
		} else if ("activity_id.php".equals(name)) {
			JSONArray data = new JSONArray();
			for (Object id : db.getJSONObject("activity").getJSONArray("goods")) data.add(String.valueOf(id));
			return ok("", data);
		} else if ("is_mozu.php".equals(name)) {
			JSONArray data = new JSONArray();
			for (String id : v(p, "goodsids").split(",")) {
				JSONObject g = one("goods", "goods_id", id.trim());
				data.add(g == null ? "0" : g.getString("is_mozu"));
			}
			return ok("", data);
		} else if ("countdown_activity.php".equals(name)) {
			JSONObject a = db.getJSONObject("activity");
			long[] w = actWindow();
			return ok("", row("act_id", a.get("act_id"), "act_name", a.get("act_name"), "presenttime", now(), "start_time", w[0], "end_time", w[1]));
		} else if ("special_pictures.php".equals(name)) {
			return ok("", t("special_pictures"));
		} else if ("column.php".equals(name)) {
			return ok("", all("columns", "parent_id", iv(p, "parentid")));
		} else if ("news.php".equals(name)) {
			JSONArray data = new JSONArray();
			for (JSONObject a : newest(v(p, "catid").isEmpty() ? rows("articles") : all("articles", "cat_id", iv(p, "catid")))) {
				JSONObject o = a.clone();
				o.put("news_time", time(a.getLongValue("ts")));
				data.add(o);
			}
			return ok("", data);
		} else if ("coupon.php".equals(name)) {
			return coupon(v(p, "act"), p, uid);
		} else if ("ajax_home.php".equals(name)) {
			int id = iv(p, "id");
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			if ("getArtCon".equals(v(p, "act"))) {
				for (JSONObject a : all("articles", "goods_id", id)) b.append("<h4>").append(a.get("news_title")).append("</h4>").append(a.get("news_content"));
				if (b.indexOf("<h4>") < 0) b.append("<p>暂无相关文章</p>");
			} else {
				JSONObject g = one("goods", "goods_id", id);
				if (g == null) return "<html><body><p>商品不存在</p></body></html>";
				b.append("<h3>").append(g.get("goods_name")).append("</h3><p>品牌：").append(g.get("brand_name")).append("</p><p>价格：￥")
						.append(g.get("shop_price")).append("</p>");
				for (Object o : g.getJSONArray("attrs")) b.append("<p>").append(((JSONArray) o).get(0)).append("：").append(((JSONArray) o).get(1)).append("</p>");
				b.append("<img src=\"/").append(g.get("goods_img")).append("\"/>");
			}
			return b.append("</body></html>").toString();
		}
		return null;
	}

	private static String coupon(String act, Map<String, String> p, int uid) {
		JSONArray data = new JSONArray();
		if ("list".equals(act)) {
			for (JSONObject c : all("coupons", "yh_type", "1")) {
				JSONObject o = couponOut(c, null);
				o.put("is_receive", myCoupon(uid, c.get("yh_id")) == null ? "0" : "1");
				data.add(o);
			}
		} else if ("add".equals(act)) {
			JSONObject c = one("coupons", "yh_id", iv(p, "yhid"));
			if (one("users", "user_id", uid) == null || c == null || !"1".equals(c.getString("yh_type"))) return no("领取失败");
			if (myCoupon(uid, c.get("yh_id")) != null) return no("已领取过该优惠券");
			t("user_coupons").add(row("id", nextId("user_coupons", "id"), "user_id", uid, "yh_id", c.get("yh_id"), "is_used", "0"));
			return ok("领取成功", null);
		} else if ("mine".equals(act)) {
			for (JSONObject uc : all("user_coupons", "user_id", uid)) data.add(couponOut(one("coupons", "yh_id", uc.get("yh_id")), uc));
		} else if ("zeng".equals(act)) {
			String money = v(p, "money");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : all("coupons", "yh_type", "2")) {
				if (c.getIntValue("zeng_money") <= Double.parseDouble(money)) list.add(couponOut(c, null));
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.getIntValue("zeng_money") - b.getIntValue("zeng_money");
				}
			});
			data.addAll(list);
		}
		return ok("", data);
	}

	// ---- juhe data service (express query) ----

	private static String juhe(String body) {
		// The key and the other request fields are not checked, where juhe itself rejects a
		// request without a valid key; only the waybill number is read, from a Base64 body whose
		// params field is itself form text.
		Map<String, String> q = kv(v(kv(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8)), "params"));
		JSONObject o = one("orders", "wuliu_no", v(q, "no"));
		// Only waybills given out by ship exist here, so any other number gets resultcode 204.
		if (o == null) return JSON.toJSONString(row("resultcode", "204", "reason", "未查询到该运单信息", "error_code", 204));
		long s = o.getLongValue("shipping_time"), now = now();
		String city = o.getString("city_name");
		String[] events = { "快件已揽收", "快件已发出，正在运往" + city, "快件已到达" + city + "，正在派送", "已签收，签收人：" + o.getString("consignee") };
		// Unlike juhe, which relays the carrier's recorded events, these events are invented at 0,
		// 6, 20 and 26 hours after shipping_time; only those already past are listed, newest
		// first, and status turns "1" once all four have passed.
		int[] hours = { 0, 6, 20, 26 };
		JSONArray list = new JSONArray();
		for (int i = 0; i < events.length && s + hours[i] * 3600L <= now; i++) list.add(0, row("datetime", time(s + hours[i] * 3600L), "remark", events[i], "zone", ""));
		JSONObject r = row("company", o.get("wuliu_com"), "com", v(q, "com"), "no", o.get("wuliu_no"), "status", list.size() == events.length ? "1" : "0", "list", list);
		return JSON.toJSONString(row("resultcode", "200", "reason", "查询成功", "result", r, "error_code", 0));
	}

	// ---- state helpers ----

	private static JSONArray t(String table) {
		return db.getJSONArray(table);
	}

	private static List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : t(table)) list.add((JSONObject) o);
		return list;
	}

	private static JSONObject one(String table, String key, Object val) {
		List<JSONObject> l = all(table, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<JSONObject> all(String table, String key, Object val) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) {
			if (String.valueOf(val).equals(r.getString(key))) list.add(r);
		}
		return list;
	}

	private static int nextId(String table, String key) {
		int max = 0;
		for (JSONObject r : rows(table)) max = Math.max(max, r.getIntValue(key));
		return max + 1;
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static List<JSONObject> newest(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("ts"), a.getLongValue("ts"));
			}
		});
		return list;
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int pg = iv(p, "page"), n = iv(p, "count");
		if (pg < 1 || n < 1) return list;
		return list.subList(Math.min(list.size(), (pg - 1) * n), Math.min(list.size(), pg * n));
	}

	private static long now() {
		return Instant.now().getEpochSecond();
	}

	private static String time(long secs) {
		return TIME.format(Instant.ofEpochSecond(secs));
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static long[] actWindow() {
		JSONObject a = db.getJSONObject("activity");
		long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		return new long[] { day + (long) (a.getDoubleValue("start_hour") * 3600), day + (long) (a.getDoubleValue("end_hour") * 3600) };
	}

	private static String owner(Map<String, String> p) {
		if (iv(p, "userid") > 0) return "u" + iv(p, "userid");
		return "s" + v(p, "sessionid");
	}

	private static JSONObject userByName(String n) {
		for (JSONObject u : rows("users")) {
			if (!n.isEmpty() && (n.equals(u.getString("user_name")) || n.equals(u.getString("email")) || n.equals(u.getString("mobile_phone")))) return u;
		}
		return null;
	}

	private static JSONObject userOut(JSONObject u) {
		JSONObject o = u.clone();
		o.remove("password");
		return o;
	}

	private static JSONObject goodsOut(JSONObject g) {
		JSONObject o = g.clone();
		o.remove("attrs");
		return o;
	}

	private static JSONObject fav(int uid, int gid) {
		for (JSONObject f : all("favourites", "user_id", uid)) {
			if (f.getIntValue("goods_id") == gid) return f;
		}
		return null;
	}

	private static JSONObject cart(String owner, int gid) {
		for (JSONObject c : all("carts", "owner", owner)) {
			if (c.getIntValue("goods_id") == gid) return c;
		}
		return null;
	}

	private static JSONObject cartRow(String owner, JSONObject g, int n, String price) {
		return row("owner", owner, "user_id", owner.startsWith("u") ? Integer.parseInt(owner.substring(1)) : 0,
				"session_id", owner.startsWith("s") ? owner.substring(1) : "", "goods_id", g.get("goods_id"), "goods_sn", g.get("goods_sn"),
				"goods_name", g.get("goods_name"), "goods_number", n, "goods_price", price == null || price.isEmpty() ? g.getString("shop_price") : price,
				"market_price", g.getString("market_price"), "goods_img", g.get("goods_img"));
	}

	private static JSONObject order(Map<String, String> p) {
		JSONObject o = one("orders", "order_id", iv(p, "orderid"));
		return o != null ? o : one("orders", "order_sn", v(p, "ordersn"));
	}

	/** Goods lines, amounts, coupon and receiver of an order. */
	private static void fillOrder(JSONObject o, JSONArray lines, JSONObject addr, JSONObject uc) {
		JSONArray gl = new JSONArray();
		double sum = 0;
		for (Object x : lines) {
			JSONObject l = (JSONObject) x;
			JSONObject g = one("goods", "goods_id", l.get("goods_id"));
			if (g == null) continue;
			int n = Math.max(1, l.getIntValue("goods_number"));
			String pr = l.getString("goods_price");
			double price = pr == null || pr.isEmpty() ? g.getDoubleValue("shop_price") : Double.parseDouble(pr);
			gl.add(row("goods_id", g.get("goods_id"), "goods_sn", g.get("goods_sn"), "goods_name", g.get("goods_name"), "goods_img", g.get("goods_img"),
					"goods_number", n, "goods_price", money(price)));
			sum += price * n;
		}
		JSONObject c = uc == null ? null : one("coupons", "yh_id", uc.get("yh_id"));
		double off = c != null && sum >= c.getDoubleValue("many") && "1".equals(couponOut(c, null).getString("time_state")) ? c.getDoubleValue("yh_price") : 0;
		JSONObject a = addrOut(addr);
		o.put("order_sn", time(o.getLongValue("ts")).replaceAll("\\D", "").substring(0, 8) + String.format("%05d", o.getIntValue("order_id")));
		o.put("add_time", time(o.getLongValue("ts")));
		o.put("goods", gl);
		o.put("goods_amount", money(sum));
		o.put("bonus", money(off));
		o.put("order_amount", money(sum - off));
		o.put("coupon_get_id", off > 0 ? uc.getIntValue("id") : 0);
		for (String k : new String[] { "address_id", "consignee", "tel", "mobile", "zipcode", "privoceName", "cityName", "dinstrictName" }) o.put(k, a.get(k));
		o.put("city_name", a.get("cityName"));
		o.put("address", a.getString("privoceName") + a.getString("cityName") + a.getString("dinstrictName") + a.getString("address"));
	}

	private static JSONObject myAddress(Map<String, String> p, int uid) {
		JSONObject a = one("addresses", "address_id", iv(p, "addressid"));
		return a != null && a.getIntValue("user_id") == uid ? a : null;
	}

	/** Writes the address fields of a request into a. */
	private static JSONObject address(JSONObject a, Map<String, String> p) {
		String[][] fields = { { "consignee", "consignee" }, { "tel", "tel" }, { "address", "address" }, { "province", "province" }, { "city", "city" },
				{ "district", "district" }, { "privoceName", "provincename" }, { "cityName", "cityname" }, { "dinstrictName", "districtname" } };
		for (String[] f : fields) {
			String s = v(p, f[1]);
			if (!s.isEmpty()) a.put(f[0], s);
		}
		return a;
	}

	private static JSONObject addrOut(JSONObject a) {
		JSONObject o = a.clone();
		String[][] names = { { "province", "privoceName" }, { "city", "cityName" }, { "district", "dinstrictName" } };
		for (String[] n : names) {
			JSONObject r = one("regions", "region_id", a.get(n[0]));
			if (r != null) o.put(n[1], r.get("region_name"));
			else if (o.getString(n[1]) == null) o.put(n[1], "");
		}
		o.put("proviceName", o.get("privoceName"));
		JSONObject u = one("users", "user_id", a.get("user_id"));
		o.put("addressid", u == null ? 0 : u.get("address_id"));
		return o;
	}

	private static JSONObject myCoupon(int uid, Object yhId) {
		for (JSONObject uc : all("user_coupons", "user_id", uid)) {
			if (uc.get("yh_id").equals(yhId)) return uc;
		}
		return null;
	}

	private static JSONObject couponOut(JSONObject c, JSONObject uc) {
		JSONObject o = c.clone();
		long now = now();
		o.put("time_state", now < c.getLongValue("yh_start") ? "2" : now > c.getLongValue("yh_end") ? "0" : "1");
		o.put("state", "1");
		o.put("receive", String.valueOf(all("user_coupons", "yh_id", c.get("yh_id")).size()));
		if (uc != null) {
			o.put("id", uc.get("id"));
			o.put("is_used", uc.get("is_used"));
			o.put("is_receive", "1");
		}
		return o;
	}

	private static void message(int uid, String title, String content) {
		if (uid > 0) t("messages").add(row("user_id", uid, "msg_title", title, "mssg_content", content, "ts", now()));
	}

	// ---- placeholder image: a solid-colour PNG ----

	private static byte[] png(int rgb) throws IOException {
		int w = 64, h = 64;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(o, "IDAT", z);
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.write(int4(data.length));
		o.write(t);
		o.write(data);
		o.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}
}
