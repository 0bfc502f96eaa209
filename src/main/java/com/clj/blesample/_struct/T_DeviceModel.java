/*
 * Describes one device template: an ID and name, pixel width and height, a colour type, a picture
 * path, a background colour kept as separate red, green and blue ints, an optional background
 * bitmap, and an ordered list of layers with a current-layer index. It is Serializable, but the
 * bitmap is transient, so after deserialisation it is null and must be set again. The clone is
 * shallow, so a copy shares the layer list and bitmap with its source until removeLayerInfo or
 * setListLayerInfo gives one of them a new list.
 */
package com.clj.blesample._struct;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.clj.blesample._enum.EnumDeviceColorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class T_DeviceModel implements Cloneable, Serializable {
     private String modelID;//规格型号ID
     private int w,h;//像素尺寸
     private String picPath; //设备模板背景，或用户图片

     private String modelName; //模板型号名称
     private EnumDeviceColorType deviceColorType;//设备颜色种类
     /**
      * Starts as an empty list; setListLayerInfo replaces it with the caller's list itself, so
      * later edits through either reference are shared.
      */
     private List<T_LayerInfo>listLayerInfo=new ArrayList<T_LayerInfo>();
     public T_DeviceModel(){}
     private boolean  isSingleColor;
     private transient Bitmap  bkgBitmap;
     /**
      * Not kept in step with the list: removeCurrentLayerInfo and removeLayerInfo leave it
      * unchanged, so it can point past the end.
      */
     private int currentLayerIndex;
     private  int bkgColor_r,bkgColor_g,bkgColor_b;


    public int getCurrentLayerIndex() {
        return currentLayerIndex;
    }

    public void setCurrentLayerIndex(int currentLayerIndex) {
        this.currentLayerIndex = currentLayerIndex;
    }

    public boolean isSingleColor() {
        return isSingleColor;
    }

    public void setSingleColor(boolean singleColor) {
        isSingleColor = singleColor;
    }

    public void setBkgColor (int r,int g,int b){

           bkgColor_r=r;
           bkgColor_g=g;
           bkgColor_b=b;
        }
    public int getBkgColor_r() {  return bkgColor_r;  }

    /**
     * Packs the three components into one opaque colour int with Color.rgb; with all three at
     * their default of 0 it gives opaque black, 0xFF000000.
     */
    public int getBkgColor() {   return Color.rgb(bkgColor_r,bkgColor_g,bkgColor_b);  }

    public T_RGB getBkgColorT(){return new T_RGB(bkgColor_r,bkgColor_g,bkgColor_b);   }

    public void setBkgColor_r(int bkgColor_r) {  this.bkgColor_r = bkgColor_r;   }

    public int getBkgColor_g() {  return bkgColor_g;  }

    public void setBkgColor_g(int bkgColor_g) {  this.bkgColor_g = bkgColor_g;  }

    public int getBkgColor_b() { return bkgColor_b;  }

    public void setBkgColor_b(int bkgColor_b) { this.bkgColor_b = bkgColor_b;  }

    public Bitmap getBkgBitmap() {return bkgBitmap; }

    public void setBkgBitmap(Bitmap bkgBitmap) {this.bkgBitmap = bkgBitmap;}

    public void setBkgNull(){ bkgBitmap=null;}
    public T_DeviceModel(EnumDeviceColorType deviceColorType, int w, int h,String modelID,String modelName){
          this.deviceColorType=deviceColorType;
          this.w=w;
         this.h=h;
         this.modelID=modelID;
         this.modelName=modelName;
    }
     public  String getModelName(){return modelName; }
     public  void setModelName(String name){ this.modelName = name;  }

     public  EnumDeviceColorType getDeviceColorType(){ return deviceColorType; }
     public  void setDeviceColorType(EnumDeviceColorType eColor){ this.deviceColorType=eColor; }

     public  String getModelID(){return modelID; }
     public  void setModelID(String  mID){ this.modelID=mID; }

     public  void setWH(int w,int h){ this.w=w;  this.h=h; }
     public  void setWH(T_ModelSize  modelSize){
          this.w=modelSize.getW();
          this.h=modelSize.getH();
     }
     public int getW(){ return w; }
     public void   setW(int w){  this.w=w;}

     public int getH(){  return h; }
     public void setH(int h){  this.h=h;}

     public String getPicPath(){ return picPath; }
     public  void setPicPath(String  picPath){ this.picPath=picPath; }

     public List<T_LayerInfo> getListLayerInfo(){return listLayerInfo; }
     public void setListLayerInfo(List<T_LayerInfo> listLayerIn){this.listLayerInfo=listLayerIn;   }
     public  void removeLayerInfo(){ listLayerInfo=new ArrayList<T_LayerInfo>(); }
     /**
      * Indexes outside 0 to size-1 are ignored without an error; with three layers, index 3 or -1
      * removes nothing.
      */
     public void removeCurrentLayerInfo(int index){

         if (index>=0 && index < listLayerInfo.size()){
              listLayerInfo.remove(index);
         }
       }
     public  void  addListLayerInfo(T_LayerInfo  tl){
          listLayerInfo.add(tl);
     }

    /**
     * Because the class implements Cloneable, super.clone succeeds here, so the null return is not
     * reached in normal use.
     */
    @Override
     public T_DeviceModel clone() {
          try {
               return (T_DeviceModel) super.clone();
          } catch (CloneNotSupportedException e) {
               e.printStackTrace();
          }
          return null;
     }



}
