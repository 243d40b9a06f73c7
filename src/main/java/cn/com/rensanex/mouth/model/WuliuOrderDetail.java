/*
 * Holds a company string, a number string and a list of WuliuOrderUpdate entries.
 */
package cn.com.rensanex.mouth.model;

import java.util.List;

/**
 * @Description: 物流详情
 */
public class WuliuOrderDetail {
	private String company;
	private String no;
	/**
	 * The list is stored and returned as the same object, not copied, so changes through either
	 * reference show in both; it is null until set.
	 */
	private List<WuliuOrderUpdate> list;

	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public List<WuliuOrderUpdate> getList() {
		return list;
	}
	public void setList(List<WuliuOrderUpdate> list) {
		this.list = list;
	}
}
