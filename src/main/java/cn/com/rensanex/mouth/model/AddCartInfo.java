/*
 * Serializable cart line item used by the cart list and CartAdapter. Prices are kept as strings
 * and parsed by callers. goods_number is the quantity CartAdapter changes after the server
 * confirms. is_mozu "1" limits the goods to one piece. selected drives the row's tick.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;
import com.alibaba.fastjson.JSON;

/**
 * @Description: 购物车商品
 */
public class AddCartInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String session_id;
	private int goods_id;
	private String goods_sn;
	private String goods_name;
	private int goods_number;
	private String market_price;
	/**
	 * Kept as text; CartAdapter parses it with Double.parseDouble when a selected item's quantity
	 * changes.
	 */
	private String goods_price;
	private String goods_img;
	private String is_mozu;
	/**
	 * Read by CartAdapter to show or hide the row's tick and tag.
	 */
	private boolean selected;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public int getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_sn() {
		return goods_sn;
	}
	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getIs_mozu() {
		return is_mozu;
	}
	public void setIs_mozu(String is_mozu) {
		this.is_mozu = is_mozu;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// Serialized with fastjson, so every field that has a getter appears in the string,
		// selected included.
		return JSON.toJSONString(this);
	}
}
