/*
 * Extends Bean with four private strings, id, type, content and time, and declares no accessors
 * for them.
 */
package cn.com.rensanex.mouth.model;

public class Message extends Bean {

	private String id;
	private String type;
	private String content;
	private String time;
	
}
