/*
 * Holds the 21 text fields of one record, which are filled through the long constructor or one
 * setter at a time and read back through matching getters. There is no logic beyond storing and
 * returning values. Every field is a String, including the state, time and LED duration, so any
 * parsing or checking is left to whoever builds or reads the record.
 */
package com.clj.blesample._struct;

//发布记录
public class T_ReleaseRecord {
    /**
     * This first group of twelve fields appears first in the long constructor. Its getters and
     * setters are further down, after the constructors.
     */
    private String taskType;
    private String picPath_A;
    private String picPath_B;
    private String tagName;
    private String res;
    private String color;
    private String taskState;
    private String time;
    private String logPath;
    private String lastLog;
    private String mac;
    private String taskID;

    /**
     * Message title and text. They are set independently of msgTaskID and the other msgTask fields
     * below.
     */
    private String msg_title;
    private String msg_content;

    /**
     * LED settings are kept as raw strings, so a duration of five seconds is stored as the text
     * "5" and callers must parse it themselves.
     */
    private String led_control_type;
    private String led_light_type;
    private String led_duration_second;

    private String otaPath;

    private String msgTaskID;
    private String msgTaskFontType;
    private String msgTaskMsgType;


    /**
     * No accessor validates or transforms its value. A getter returns null for any field that was
     * never set.
     */
    public String getOtaPath() {
        return otaPath;
    }

    public void setOtaPath(String otaPath) {
        this.otaPath = otaPath;
    }

    public String getMsgTaskID() {
        return msgTaskID;
    }

    public void setMsgTaskID(String msgTaskID) {
        this.msgTaskID = msgTaskID;
    }

    public String getMsgTaskFontType() {
        return msgTaskFontType;
    }

    public void setMsgTaskFontType(String msgTaskFontType) {
        this.msgTaskFontType = msgTaskFontType;
    }

    public String getMsgTaskMsgType() {
        return msgTaskMsgType;
    }

    public void setMsgTaskMsgType(String msgTaskMsgType) {
        this.msgTaskMsgType = msgTaskMsgType;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }
    public String getLed_control_type() {
        return led_control_type;
    }

    public void setLed_control_type(String led_control_type) {
        this.led_control_type = led_control_type;
    }
    public String getLed_light_type() {
        return led_light_type;
    }

    public void setLed_light_type(String led_light_type) {
        this.led_light_type = led_light_type;
    }
    public String getLed_duration_second() {
        return led_duration_second;
    }

    public void setLed_duration_second(String led_duration_second) {
        this.led_duration_second = led_duration_second;
    }

    /**
     * Leaves every field null, so the record can be filled one setter at a time.
     */
    public T_ReleaseRecord() {
        super();
    }

    /**
     * The arguments are positional and all of type String, so swapping two of them still compiles
     * but stores each value in the wrong field. The order follows the twelve basic fields, then
     * the msg, led, ota and msgTask groups.
     */
    public T_ReleaseRecord(String taskType, String picPath_A, String picPath_B, String tagName, String res, String color, String taskState, String time, String logPath, String lastLog, String mac, String taskID, String msg_title, String msg_content, String led_control_type, String led_light_type, String led_duration_second, String otaPath, String msgTaskID, String msgTaskFontType, String msgTaskMsgType) {
        super();
        this.taskType = taskType;
        this.picPath_A = picPath_A;
        this.picPath_B = picPath_B;
        this.tagName = tagName;
        this.res = res;
        this.color = color;
        this.taskState = taskState;
        this.time = time;
        this.logPath = logPath;
        this.lastLog = lastLog;
        this.mac = mac;
        this.taskID = taskID;
        this.msg_title = msg_title;
        this.msg_content = msg_content;
        this.led_control_type = led_control_type;
        this.led_light_type = led_light_type;
        this.led_duration_second = led_duration_second;
        this.otaPath = otaPath;
        this.msgTaskID = msgTaskID;
        this.msgTaskFontType = msgTaskFontType;
        this.msgTaskMsgType = msgTaskMsgType;
    }

    /**
     * Each setter replaces only its own field and never touches related fields. For example,
     * setMac does not change taskID.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }


    public String getPicPath_A() {
        return picPath_A;
    }

    public void setPicPath_A(String picPath_A) {
        this.picPath_A = picPath_A;
    }


    public String getPicPath_B() {
        return picPath_B;
    }

    public void setPicPath_B(String picPath_B) {
        this.picPath_B = picPath_B;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getLastLog() {
        return lastLog;
    }

    public void setLastLog(String lastLog) {
        this.lastLog = lastLog;
    }
}
