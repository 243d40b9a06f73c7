/*
 * Serializable bean of consignee, phone, three place-name strings, three int region ids and two id
 * fields, with plain accessors that check nothing; the fixed serialVersionUID keeps serialized
 * copies readable while the fields stay compatible.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 收货地址
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * address_id and addressid are separate fields with separate accessors; setting one leaves the
	 * other at 0, so a caller must read whichever one was filled.
	 */
	private int address_id;
	private int addressid;
	private String consignee;
	private String tel;
	private String privoceName;
	private String cityName;
	/**
	 * dinstrictName is text kept beside the int district; neither is derived from the other.
	 */
	private String dinstrictName;
	private String address;
	/**
	 * All three ids start at 0, so a 0 here cannot be told apart from a value that was never set.
	 */
	private int province, city, district;

	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
	public int getAddressid() {
		return addressid;
	}
	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPrivoceName() {
		return privoceName;
	}
	public void setPrivoceName(String privoceName) {
		this.privoceName = privoceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getDinstrictName() {
		return dinstrictName;
	}
	public void setDinstrictName(String dinstrictName) {
		this.dinstrictName = dinstrictName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public int getDistrict() {
		return district;
	}
	public void setDistrict(int district) {
		this.district = district;
	}
}
