/*
 * Result holder of an int state, a message and a data string; it is not Serializable, and state
 * reads 0 until set.
 */
package cn.com.rensanex.mouth.model;

/**
 * @Description: 返回结果
 */
public class Bean {
	private int state;
	private String msg;
	private String data;

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
