/*
 * Serializable bean for one goods entry: ids, name, image, brand, several prices and three int
 * time values. The accessors only store and return, and no field is derived from another. The
 * fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 商品
 */
public class SearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int goods_id;
	private String goods_sn;
	private String goods_name;
	private String goods_img;
	private String brand_name;
	/**
	 * The three doubles are independent prices; nothing here picks one or keeps them ordered.
	 */
	private double shop_price;
	private double market_price;
	private double member_price;
	/**
	 * price is text held apart from the double prices, so it is not kept in step with them.
	 */
	private String price;
	/**
	 * presenttime and the promotion start and end are plain ints; nothing checks that start comes
	 * before end, and each reads 0 if never set.
	 */
	private int presenttime;
	private int promote_start_date;
	private int promote_end_date;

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
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public double getShop_price() {
		return shop_price;
	}
	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}
	public double getMarket_price() {
		return market_price;
	}
	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}
	public double getMember_price() {
		return member_price;
	}
	public void setMember_price(double member_price) {
		this.member_price = member_price;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getPresenttime() {
		return presenttime;
	}
	public void setPresenttime(int presenttime) {
		this.presenttime = presenttime;
	}
	public int getPromote_start_date() {
		return promote_start_date;
	}
	public void setPromote_start_date(int promote_start_date) {
		this.promote_start_date = promote_start_date;
	}
	public int getPromote_end_date() {
		return promote_end_date;
	}
	public void setPromote_end_date(int promote_end_date) {
		this.promote_end_date = promote_end_date;
	}
}
