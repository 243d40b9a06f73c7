/*
 * Plain holder for the home page's bottom section: one large image, two small images, three shopid
 * strings, and arrays of category names and ids. Each value is set and read through its own
 * accessor, with no logic.
 */
package cn.com.rensanex.mouth.model;

/**
 * @描述: 首页底部位置的自定义显示
 */

public class HomeButtomModel {
	private String imgLarge;
	private String shopid_str_left;
	private String imgSmall_1;
	private String shopid_str_r1;
	private String imgSmall_2;
	private String shopid_str_r2;
	/**
	 * No length check links categoryName and cat_id; entry i of one matches entry i of the other
	 * only if callers fill them that way. The setters keep the caller's array reference, so later
	 * changes to it show here.
	 */
	private String[] categoryName;
	private int[] cat_id;

	
	public String getImgLarge() {
		return imgLarge;
	}
	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}
	public String getShopid_str_left() {
		return shopid_str_left;
	}
	public void setShopid_str_left(String shopid_str_left) {
		this.shopid_str_left = shopid_str_left;
	}
	public String getImgSmall_1() {
		return imgSmall_1;
	}
	public void setImgSmall_1(String imgSmall_1) {
		this.imgSmall_1 = imgSmall_1;
	}
	public String getImgSmall_2() {
		return imgSmall_2;
	}
	public void setImgSmall_2(String imgSmall_2) {
		this.imgSmall_2 = imgSmall_2;
	}
	public String getShopid_str_r1() {
		return shopid_str_r1;
	}
	public void setShopid_str_r1(String shopid_str_r1) {
		this.shopid_str_r1 = shopid_str_r1;
	}
	public String getShopid_str_r2() {
		return shopid_str_r2;
	}
	public void setShopid_str_r2(String shopid_str_r2) {
		this.shopid_str_r2 = shopid_str_r2;
	}
	public String[] getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String[] categoryName) {
		this.categoryName = categoryName;
	}
	public int[] getCat_id() {
		return cat_id;
	}
	public void setCat_id(int[] cat_id) {
		this.cat_id = cat_id;
	}





}
