/*
 * Mutable holder for one bound device: its identity and hardware fields, capability flags, display
 * size and colour type, online, connection and signal status, picture paths and rotations for
 * sides A and B, and the pending full-image bytes with their message task. Every field has a
 * matching getter and setter. Only getResInfo, which formats width and height, and getName, which
 * turns a null name into an empty string, do more than read or write a field. Nothing validates
 * the fields or links them to each other, so callers must keep them consistent.
 */
package com.clj.blesample._struct;

import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._enum.EnumOnLineState;

//商家设置中的设备层
public class T_BindDevice {
     /**
      * This field and the other public fields (chipType through proType, deviceName, hardwareVer,
      * contraryROW, contraryCOL) can be written directly as well as through their setters, so a
      * setter is not the only way these values change.
      */
     public int deviceNumber;//设备定义的序号号
     public int chipType; //芯片型号
     public int sendPower; //发射功率
     public int keyCount; //按键个数
     public int proType; //设备种类
    /**
     * Package-private, so outside this package it is reached only through getRotate_A and
     * setRotate_A; the value is stored as given, with no check or normalisation.
     */
    int rotate_A ; //A面图片旋转角度
    int rotate_B ;//B面图片旋转角度
    public String deviceName;//设备名
    public String hardwareVer;//硬件版本号

    public  int contraryROW;
    public  int contraryCOL;

    //基本数据
     int isWithFrontLight;//是否带前灯
     int isWithNewspush;//是否带新闻推送
     int isWithLED;//是否带LED灯
     EnumOnLineState onlineState;//在线状态
     String size;//尺寸
     /**
      * Width and height default to 0 and are combined by getResInfo.
      */
     int width;//像素
     int height;
     int batteryB;// 电池电量
    EnumDeviceColorType deviceColorType;//设备颜色种类
     boolean bwReversal;//黑白反转
     boolean  select; //是否选中
     boolean connectState; //主机与电子价签连接的状态
     /**
      * The setter keeps the caller's array and the getter returns that same reference, so changing
      * the returned bytes changes this device's stored data; it is null until set.
      */
     private byte[] bscyData;//电子价签接收的数据，内容是全图数据，用于列表更新界面用到
     /**
      * Stored and returned by reference in the same way, and null until setMsgTask is called.
      */
     private T_MsgTask msgTask; //电子价签数据发送列表，用于全图数据、新闻数据
     String ver;//版本号
     String picPath_A,picPath_B;//A面图片，B面图片，若为单面屏，则为A面
     int dbm; //信号强度
     String name; //设备的蓝牙名称
     String bz;
     String macRes;
     public String getBz() {
          return bz;
     }
     public void setBz(String bz) {
          this.bz = bz;
     }
     public String getMacRes() {
          return macRes;
     }
     public void setMacRes(String macRes) {
          this.macRes = macRes;
     }

    //界面显示
     int picIndex;//图片序号
     int picAttr;//图片属性

     public int getDeviceNumber() {
          return deviceNumber;
     }
     public void setDeviceNumber(int deviceNumber) {
          this.deviceNumber = deviceNumber;
     }

     public int getProType() {
          return proType;
     }
     public void setProType(int proType) {
          this.proType = proType;
     }

     public int getRotate_A() {
          return rotate_A;
     }
     public void setRotate_A(int rotate_A) {
          this.rotate_A = rotate_A;
     }
     public int getRotate_B() {
          return rotate_B;
     }
     public void setRotate_B(int rotate_B) {
          this.rotate_B = rotate_B;
     }

     public int getKeyCount() { return   keyCount; }
     public void setKeyCount(int keyCount) { this.keyCount = keyCount; }

     public int getChipType() {
          return chipType;
     }
     public void setChipType(int chipType) {
          this.chipType = chipType;
     }

     public int getSendPower() { return  sendPower; }
     public void setSendPower(int sendPower) { this.sendPower = sendPower; }

     public String getHardwareVer() { return hardwareVer; }
     public void setHardwareVer(String hardwareVer) { this.hardwareVer = hardwareVer; }

     public String getDeviceName() {
          return deviceName;
     }

     public void setDeviceName(String deviceName) {
          this.deviceName = deviceName;
     }

     public int getContraryROW() {
          return contraryROW;
     }

     public void setContraryROW(int contraryROW) {
          this.contraryROW = contraryROW;
     }

     public int getContraryCOL() {
          return contraryCOL;
     }

     public void setContraryCOL(int contraryCOL) {
          this.contraryCOL = contraryCOL;
     }

    public int getIsWithNewspush() {
        return isWithNewspush;
    }

    public void setIsWithNewspush(int isWithNewspush) {
        this.isWithNewspush = isWithNewspush;
    }

    public int getIsWithFrontLight() {
       return isWithFrontLight;
    }

    public void setIsWithFrontLight(int isWithFrontLight) {
       this.isWithFrontLight = isWithFrontLight;
    }

    public int getIsWithLED() {
        return isWithLED;
    }

    public void setIsWithLED(int isWithLED) {
        this.isWithLED = isWithLED;
    }

    /**
     * Null until setOnlineState is called, since no default is assigned.
     */
    public EnumOnLineState getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(EnumOnLineState onlineState) {
        this.onlineState = onlineState;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getBatteryB() {
        return batteryB;
    }

    public void setBatteryB(int batteryB) {
        this.batteryB = batteryB;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Writes width, an asterisk, then height; for width 296 and height 128 it returns 296*128, and
     * before either is set it returns 0*0.
     */
    public String getResInfo(){
         return   String.format("%d*%d",width,height);
    }
    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public EnumDeviceColorType getDeviceColorType() {
        return deviceColorType;
    }

    public void setDeviceColorType(EnumDeviceColorType deviceColorType) {
        this.deviceColorType = deviceColorType;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }

    public int getPicAttr() {
        return picAttr;
    }

    public void setPicAttr(int picAttr) {
        this.picAttr = picAttr;
    }

     public T_MsgTask getMsgTask() {
         return msgTask;
     }

     public void setMsgTask(T_MsgTask msgTask) {
         this.msgTask = msgTask;
     }

     public byte[] getBscyData() {
         return bscyData;
     }

     public void setBscyData(byte[] bscyData) {
         this.bscyData = bscyData;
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

     public boolean isBwReversal() {
         return bwReversal;
     }

     public void setBwReversal(boolean bwReversal) {
         this.bwReversal = bwReversal;
     }

     public boolean isSelect() {
         return select;
     }

     public void setSelect(boolean select) {
         this.select = select;
     }

     public int getDbm() {
         return dbm;
     }

     public void setDbm(int dbm) {
         this.dbm = dbm;
     }

     /**
      * Unlike the other getters, this one turns an unset or null name into an empty string, so
      * callers can use the result without a null check; getDeviceName gives no such guarantee.
      */
     public String getName() {
         if (name==null){
         return "";
         }
         return name;
     }

     public void setName(String name) {
         this.name = name;
     }

     /**
      * False until setConnectState(true) is called; nothing in this class changes it by itself.
      */
     public boolean isConnectState() {
         return connectState;
     }

     public void setConnectState(boolean connectState) {
         this.connectState = connectState;
     }
 }
