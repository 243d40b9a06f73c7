/*
 * Serializable bean of three strings; news_time is kept as text, so any date formatting, such as
 * AbDateUtil.getDate, is left to the caller.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 文章
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private String news_title;
	private String news_content;
	private String news_time;

	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_content() {
		return news_content;
	}
	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}
	public String getNews_time() {
		return news_time;
	}
	public void setNews_time(String news_time) {
		this.news_time = news_time;
	}
}
