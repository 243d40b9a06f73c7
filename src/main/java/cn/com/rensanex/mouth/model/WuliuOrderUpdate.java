/*
 * One progress entry: a dateTime string and a remark string, both kept as raw text.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 物流进度
 */
public class WuliuOrderUpdate {
	private String dateTime;
	private String remark;

	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
