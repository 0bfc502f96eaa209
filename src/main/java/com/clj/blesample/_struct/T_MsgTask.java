/*
 * Holds one message task: a numeric id, integer font-type and message-type codes, title and
 * content strings, and a byte payload.
 */
package com.clj.blesample._struct;

public class T_MsgTask {
	private long msgTaskID;
	private int msgTaskFontType;
	private int msgTaskMsgType;
	private String msgTaskTitle;
	private String msgTaskContnet;
	/**
	 * setSendInfo stores the caller's array reference, so later writes to that array by the caller
	 * show up here.
	 */
	private byte[] sendInfo;
	public byte[] getSendInfo() {
		return sendInfo;
	}

	public void setSendInfo(byte[] sendInfo) {
		this.sendInfo = sendInfo;
	}

	public long getMsgTaskID() {
		return msgTaskID;
	}

	public void setMsgTaskID(long msgTaskID) {
		this.msgTaskID = msgTaskID;
	}

	public int getMsgTaskFontType() {
		return msgTaskFontType;
	}

	public void setMsgTaskFontType(int msgTaskFontType) {
		this.msgTaskFontType = msgTaskFontType;
	}

	public int getMsgTaskMsgType() {
		return msgTaskMsgType;
	}

	public void setMsgTaskMsgType(int msgTaskMsgType) {
		this.msgTaskMsgType = msgTaskMsgType;
	}

	public String getMsgTaskTitle() {
		return msgTaskTitle;
	}

	public void setMsgTaskTitle(String msgTaskTitle) {
		this.msgTaskTitle = msgTaskTitle;
	}

	public String getMsgTaskContnet() {
		return msgTaskContnet;
	}

	public void setMsgTaskContnet(String msgTaskContnet) {
		this.msgTaskContnet = msgTaskContnet;
	}
}
