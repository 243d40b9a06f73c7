/*
 * Serializable user bean with plain accessors that check nothing; the fixed serialVersionUID keeps
 * serialized copies readable while the fields stay compatible.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 用户
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * user_id reads 0 until set, the same as an id that really is 0.
	 */
	private int user_id;
	private String user_name;
	private String email;
	private String mobile_phone;
	private String user_photo;
	/**
	 * user_rank is an int with no range check.
	 */
	private int user_rank;
	/**
	 * user_money is text, so callers must parse it before doing any arithmetic.
	 */
	private String user_money;
	/**
	 * address_id shares its name with AddressInfo.address_id, but this class does not link the
	 * two.
	 */
	private int address_id;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	public int getUser_rank() {
		return user_rank;
	}
	public void setUser_rank(int user_rank) {
		this.user_rank = user_rank;
	}
	public String getUser_money() {
		return user_money;
	}
	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}
	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
}
