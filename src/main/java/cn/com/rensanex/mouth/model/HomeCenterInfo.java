/*
 * Holds an ad_code string and a shopid_str string, both stored as given; HomeTwoModel has the same
 * shape.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 首页广告
 */
public class HomeCenterInfo {
	private String ad_code;
	private String shopid_str;

	public String getAd_code() {
		return ad_code;
	}
	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}
	public String getShopid_str() {
		return shopid_str;
	}
	public void setShopid_str(String shopid_str) {
		this.shopid_str = shopid_str;
	}
}
