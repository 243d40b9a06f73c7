/*
 * Serializable order bean with plain accessors that check nothing; the fixed serialVersionUID
 * keeps serialized copies readable while the fields stay compatible.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 订单
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * order_id is a String here, unlike the int ids of the address and user beans.
	 */
	private String order_id;
	private String order_sn;
	/**
	 * goods_amount is text while order_amount is a double, so the two amounts need different
	 * handling before they can be compared or added.
	 */
	private String goods_amount;
	private double order_amount;
	private String add_time;
	/**
	 * The three status codes are plain ints with no meaning fixed in this class; each reads 0 when
	 * never set.
	 */
	private int order_status;
	private int shipping_status;
	private int pay_status;
	/**
	 * coupon_get_id is text and stays null when no value was set.
	 */
	private String coupon_get_id;

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public double getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public int getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(int shipping_status) {
		this.shipping_status = shipping_status;
	}
	public int getPay_status() {
		return pay_status;
	}
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
	public String getCoupon_get_id() {
		return coupon_get_id;
	}
	public void setCoupon_get_id(String coupon_get_id) {
		this.coupon_get_id = coupon_get_id;
	}
}
