/*
 * Serializable bean for a consignee, a phone string, three place-name strings and three int region
 * ids, with plain accessors that check nothing and a fixed serialVersionUID, so a serialized copy
 * stays readable while the fields stay compatible.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 未登录用户的收货地址(本地保存)
 */
public class AddreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is a plain int, so an instance whose id was never set reports 0.
	 */
	private int id;
	private String consignee;
	private String tel;
	private String proviceName;
	private String cityName;
	private String placename;
	private String address;
	/**
	 * The region ids default to 0 when never set; proviceName, cityName and placename are stored
	 * apart from them, and nothing here keeps ids and names in step.
	 */
	private int province, city, district;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getProviceName() {
		return proviceName;
	}
	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getPlacename() {
		return placename;
	}
	public void setPlacename(String placename) {
		this.placename = placename;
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
