/*
 * Describes one task as a mutable bean: image paths and size, target address text, run state,
 * timing and retry settings, task type, colour type and the optional prism, message and LED
 * sub-tasks. The two constructors fill different subsets of the fields. Anything they skip stays
 * at null or 0 until its setter is called. The sub-task objects and madeTime are held by
 * reference, so changes made to them elsewhere also show through this task.
 */
package com.clj.blesample._struct;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumTaskType;

public class T_TaskInfo {
    /**
     * picPath_B is set by neither constructor, only by setPicPath_B.
     */
    private String picPath_A;
    private String picPath_B;
    private String macRes;
    private int picW;
    private int picH;
    /**
     * These are plain ints with no range checks, so an unset state, interval or retry count reads
     * as 0 rather than null.
     */
    private int taskRunState;
    private T_SYSTEMTIME madeTime;
    private int index;
    private String taskID;
    private String taskLogPath;
    private int sendDataIntervalTime;
    private int sendFailReConnectCount;
    private EnumTaskType taskType;
    /**
     * prismTask can only be set through setPrismTask; both constructors leave it null.
     */
    private T_PrismControlStateTask prismTask;
    private String taskLastLog;
    private EnumDeviceColorType deviceColorType;
    private String name;
    /**
     * proType and deviceNumber are public and also have accessors. Code that writes the field
     * directly and code that uses the setter change the same value, and neither path checks it.
     */
    public int proType;
    public int deviceNumber;
    private String otaPath;
    private T_MsgTask msgTask;
    private T_LightControlStateTask ledTask;
    /**
     * Set only through its setter; it stays 0 otherwise.
     */
    private int screenSelectParam;

    public int getProType() {
        return proType;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    /**
     * Leaves every object field null and every int at 0.
     */
    public T_TaskInfo() {
        super();
    }

    /**
     * The single picPath goes into picPath_A. This constructor leaves otaPath, msgTask, ledTask,
     * prismTask, picPath_B and screenSelectParam unset, so getMsgTask and getLEDTask return null
     * for tasks built this way.
     */
    public T_TaskInfo(String picPath, String macRes, int picW, int picH, int taskRunState, T_SYSTEMTIME madeTime, int index, String taskID, String taskLogPath, int sendDataIntervalTime, int sendFailReConnectCount, EnumTaskType taskType,  String taskLastLog, EnumDeviceColorType deviceColorType, String name, int proType, int deviceNumber) {
        super();
        this.picPath_A = picPath;
        this.macRes = macRes;
        this.picW = picW;
        this.picH = picH;
        this.taskRunState = taskRunState;
        this.madeTime = madeTime;
        this.index = index;
        this.taskID = taskID;
        this.taskLogPath = taskLogPath;
        this.sendDataIntervalTime = sendDataIntervalTime;
        this.sendFailReConnectCount = sendFailReConnectCount;
        this.taskType = taskType;
        this.taskLastLog = taskLastLog;
        this.deviceColorType = deviceColorType;
        this.name = name;
        this.proType = proType;
        this.deviceNumber = deviceNumber;
    }
    /**
     * Unlike the shorter constructor, this one also stores otaPath, msgTask and ledTask.
     * picPath_B, prismTask and screenSelectParam are still left unset. The argument order differs
     * from the shorter constructor: otaPath comes second, and msgTask and ledTask sit between
     * deviceColorType and name.
     */
    public T_TaskInfo(String picPath,String otaPath,String macRes, int picW, int picH, int taskRunState, T_SYSTEMTIME madeTime, int index, String taskID, String taskLogPath, int sendDataIntervalTime, int sendFailReConnectCount, EnumTaskType taskType,  String taskLastLog, EnumDeviceColorType deviceColorType, T_MsgTask msgTask,T_LightControlStateTask ledTask , String name, int proType, int deviceNumber ) {
        super();
        this.picPath_A = picPath;
        this.otaPath = otaPath;
        this.macRes = macRes;
        this.picW = picW;
        this.picH = picH;
        this.taskRunState = taskRunState;
        this.madeTime = madeTime;
        this.index = index;
        this.taskID = taskID;
        this.taskLogPath = taskLogPath;
        this.sendDataIntervalTime = sendDataIntervalTime;
        this.sendFailReConnectCount = sendFailReConnectCount;
        this.taskType = taskType;
        this.taskLastLog = taskLastLog;
        this.deviceColorType = deviceColorType;
        this.msgTask = msgTask;
        this.ledTask = ledTask;
        this.name = name;
        this.proType = proType;
        this.deviceNumber = deviceNumber;
    }
    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public int getScreenSelectParam() {
        return screenSelectParam;
    }

    public void setScreenSelectParam(int screenSelectParam) {
        this.screenSelectParam = screenSelectParam;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getTaskLastLog() {
        return taskLastLog;
    }

    public void setTaskLastLog(String taskLastLog) {
        this.taskLastLog = taskLastLog;
    }

    public EnumDeviceColorType getDeviceColorType() {
        return deviceColorType;
    }

    public void setDeviceColorType(EnumDeviceColorType deviceColorType) {
        this.deviceColorType = deviceColorType;
    }

    /**
     * The accessor is spelled getLEDTask/setLEDTask while the field is ledTask, so reflection- or
     * name-based bean tools would see a property named differently from the field.
     */
    public T_LightControlStateTask getLEDTask() {
        return ledTask;
    }

    public void setLEDTask(T_LightControlStateTask ledTask) {
        this.ledTask = ledTask;
    }


    public T_MsgTask getMsgTask() {
        return msgTask;
    }

    public void setMsgTask(T_MsgTask msgTask) {
        this.msgTask = msgTask;
    }


    public String getOtaPath() {
        return otaPath;
    }

    public void setOtaPath(String otaPath) {
        this.otaPath = otaPath;
    }
    public EnumTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(EnumTaskType taskType) {
        this.taskType = taskType;
    }

    public T_PrismControlStateTask getPrismTask() {
        return prismTask;
    }

    public void setPrismTask(T_PrismControlStateTask prismTask) {
        this.prismTask = prismTask;
    }

    public int getSendDataIntervalTime() {
        return sendDataIntervalTime;
    }

    public void setSendDataIntervalTime(int sendDataIntervalTime) {
        this.sendDataIntervalTime = sendDataIntervalTime;
    }

    public int getSendFailReConnectCount() {
        return sendFailReConnectCount;
    }

    public void setSendFailReConnectCount(int sendFailReConnectCount) {
        this.sendFailReConnectCount = sendFailReConnectCount;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskLogPath() {
        return taskLogPath;
    }

    public void setTaskLogPath(String taskLogPath) {
        this.taskLogPath = taskLogPath;
    }

    /**
     * Returns the stored T_SYSTEMTIME reference itself, so a caller that changes it also changes
     * this task's time.
     */
    public T_SYSTEMTIME getMadeTime() {
        return madeTime;
    }

    public void setMadeTime(T_SYSTEMTIME madeTime) {
        this.madeTime = madeTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTaskRunState() {
        return taskRunState;
    }

    public void setTaskRunState(int taskRunState) {
        this.taskRunState = taskRunState;
    }

    public int getPicW() {
        return picW;
    }

    public void setPicW(int picW) {
        this.picW = picW;
    }

    public int getPicH() {
        return picH;
    }

    public void setPicH(int picH) {
        this.picH = picH;
    }

    public String getMacRes() {
        return macRes;
    }

    public void setMacRes(String macRes) {
        this.macRes = macRes;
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

}
