/*
 * Models one coupon as fields with getters and setters. The JSONObject constructor reads eight
 * keys with optString, which returns an empty string for a missing key, so those fields are never
 * null after it. The other six fields keep their defaults: 0 for id and zeng_money, "0" for
 * time_state and is_used, and null for yh_type and is_receive.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: CouponInfo
 * @Description: 优惠券
 */
public class CouponInfo extends Bean implements Serializable {

	/**
	 * Fixed at 1L, so serialized forms stay readable only while the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String yh_type;
	/**
	 * Neither constructor assigns time_state or is_used, so both start as "0" until a setter
	 * changes them.
	 */
	private String time_state = "0";
	private String is_used = "0";
	private String is_receive;
	private int zeng_money;
	private String many;
	private String receive;
	private String yh_state;
	private String yh_end;
	private String yh_id;
	private String yh_name;
	private String yh_price;
	private String yh_start;
	
	public CouponInfo(){
		
	}
	
	public CouponInfo(JSONObject object){
		this.many = object.optString("many");
		this.receive = object.optString("receive");
		// Read from the key "state", not "yh_state", unlike the yh_ fields around it.
		this.yh_state = object.optString("state");
		this.yh_end =  object.optString("yh_end");
		this.yh_id = object.optString("yh_id");
		this.yh_name = object.optString("yh_name");
		this.yh_price = object.optString("yh_price");
		this.yh_start = object.optString("yh_start");
	}
	
	
	public int getZeng_money() {
		return zeng_money;
	}
	public void setZeng_money(int zeng_money) {
		this.zeng_money = zeng_money;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getYh_type() {
		return yh_type;
	}
	public void setYh_type(String yh_type) {
		this.yh_type = yh_type;
	}
	public String getTime_state() {
		return time_state;
	}
	public void setTime_state(String time_state) {
		this.time_state = time_state;
	}
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
	public String getIs_receive() {
		return is_receive;
	}
	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}
	public String getMany() {
		return many;
	}
	public void setMany(String many) {
		this.many = many;
	}
	public String getReceive() {
		return receive;
	}
	public void setReceive(String receive) {
		this.receive = receive;
	}
	/**
	 * The accessors for yh_state are named getYhState and setState rather than after the field, so
	 * code that sets it must call setState.
	 */
	public String getYhState() {
		return yh_state;
	}
	public void setState(String state) {
		this.yh_state = state;
	}
	public String getYh_end() {
		return yh_end;
	}
	public void setYh_end(String yh_end) {
		this.yh_end = yh_end;
	}
	public String getYh_id() {
		return yh_id;
	}
	public void setYh_id(String yh_id) {
		this.yh_id = yh_id;
	}
	public String getYh_name() {
		return yh_name;
	}
	public void setYh_name(String yh_name) {
		this.yh_name = yh_name;
	}
	public String getYh_price() {
		return yh_price;
	}
	public void setYh_price(String yh_price) {
		this.yh_price = yh_price;
	}
	public String getYh_start() {
		return yh_start;
	}
	public void setYh_start(String yh_start) {
		this.yh_start = yh_start;
	}
	
	
	
	
}
