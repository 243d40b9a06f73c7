/*
 * Pairs an int region_id with its region_name through plain accessors; region_id reads 0 until
 * set.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 地区
 */
public class CascadeInfo {
	private int region_id;
	private String region_name;

	public int getRegion_id() {
		return region_id;
	}
	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
