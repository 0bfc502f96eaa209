/*
 * Holds red, green and blue components, plus an optional Context used only by getRGBss to load
 * localized color names. getColor packs the components with Color.rgb, and getRGBs formats them as
 * "r,g,b".
 */
package com.clj.blesample._struct;

import android.content.Context;
import android.graphics.Color;

import com.clj.blesample.R;

public class T_RGB {
	int r, g, b;
	Context ctx;
	public T_RGB(int r, int g, int b, Context ctx) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.ctx = ctx;
	}
	public int getColor() {
		return Color.rgb(r, g, b);
	}
	/**
	 * Leaves ctx null; getRGBss needs a Context, so one has to be supplied through
	 * setRGB(int,int,int,Context) before that call.
	 */
	public T_RGB(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
	/**
	 * Puts the same value in all three, e.g. 128 gives (128,128,128); -1 gives the transparent
	 * triple recognized by getRGBss.
	 */
	public void setRGB(int value) {
		this.r = value;
		this.g = value;
		this.b = value;
	}
	public void setRGB(int r, int g, int b, Context ctx) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.ctx = ctx;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getG() {
		return g;
	}
	public void setG(int g) {
		this.g = g;
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}
	/**
	 * E.g. (255,127,0) gives "255,127,0".
	 */
	public String getRGBs() {
		return String.format("%d,%d,%d", r, g, b);
	}
	/**
	 * Exact match against seven presets plus -1,-1,-1; any other triple falls back to the same
	 * black resource as (0,0,0).
	 */
	public String getRGBss() {
		if (r == 255 && g == 255 && b == 255)
			return ctx.getString(R.string.strID_273);//"白色";
		else if (r == 0 && g == 0 && b == 0)
			return ctx.getString(R.string.black);//"自底";
		else if (r == 255 && g == 0 && b == 0) {
			return ctx.getString(R.string.strID_229);//"红色";
		} else if (r == 0 && g == 255 && b == 0) {
			return ctx.getString(R.string.strID_231);//"绿色";
		} else if (r == 0 && g == 0 && b == 255) {
			return ctx.getString(R.string.strID_230);//"蓝色";
		} else if (r == 255 && g == 255 && b == 0) {
			return ctx.getString(R.string.strID_270);//"黄色";
		} else if (r == 255 && g == 127 && b == 0) {
			return ctx.getString(R.string.strID_305);//"橙色";
		} else if (r == -1 && g == -1 && b == -1) {
			return ctx.getString(R.string.strID_306);//"透明";
		}
		return ctx.getString(R.string.black);//"自底";
	}
}
