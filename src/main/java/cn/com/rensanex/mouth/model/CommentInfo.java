/*
 * Plain holder for one comment: author name, text, an int rank and a time string, with no checks.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 商品评论
 */
public class CommentInfo {
	private String user_name;
	private String content;
	/**
	 * comment_rank has no range check here, and add_time stays raw text for the caller to format.
	 */
	private int comment_rank;
	private String add_time;

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getComment_rank() {
		return comment_rank;
	}
	public void setComment_rank(int comment_rank) {
		this.comment_rank = comment_rank;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
