/*
 * Holds an int isAttention and two raw strings, with plain accessors that check nothing.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 商品详情
 */
public class DataInfo {
	/**
	 * isAttention is an int rather than a boolean, so callers compare values themselves; starlevel
	 * and picturelist stay unparsed text.
	 */
	private int isAttention;
	private String starlevel;
	private String picturelist;

	public int getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
	public String getStarlevel() {
		return starlevel;
	}
	public void setStarlevel(String starlevel) {
		this.starlevel = starlevel;
	}
	public String getPicturelist() {
		return picturelist;
	}
	public void setPicturelist(String picturelist) {
		this.picturelist = picturelist;
	}
}
