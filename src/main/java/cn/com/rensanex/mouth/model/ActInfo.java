/*
 * Serializable data holder with three int fields, presenttime, start_time and end_time, each with
 * a plain getter and setter. No code here compares them.
 */
package cn.com.rensanex.mouth.model;

import java.io.Serializable;

/**
 * @Description: 限时活动
 */
public class ActInfo implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int presenttime;
	private int start_time;
	private int end_time;

	public int getPresenttime() {
		return presenttime;
	}
	public void setPresenttime(int presenttime) {
		this.presenttime = presenttime;
	}
	public int getStart_time() {
		return start_time;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	public int getEnd_time() {
		return end_time;
	}
	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
}
