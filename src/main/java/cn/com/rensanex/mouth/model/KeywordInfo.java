/*
 * Holds one keyword string, stored as given.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 热门搜索词
 */
public class KeywordInfo {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
