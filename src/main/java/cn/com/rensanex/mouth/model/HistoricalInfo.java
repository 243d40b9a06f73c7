/*
 * Holds one name string, stored as given.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 搜索历史
 */
public class HistoricalInfo {
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
