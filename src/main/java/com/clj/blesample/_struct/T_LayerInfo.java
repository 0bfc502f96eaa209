/*
 * A mutable, cloneable, serializable record of one layer: its box (x, y, w, h), text, font name,
 * size, alignment and bold flag, font and background colors as separate red, green and blue ints,
 * a layer type, and picture path, source size and a Bitmap. Colors are combined with Color.rgb in
 * getFontColor and getBkgColor, or matched against seven preset triples to give English names in
 * getRGBss and getBkgRGBss. The EnumColorType text constructors fill the font components from a
 * preset and set the background to -1,-1,-1, which getBkgRGBss reports as "transparent". The
 * getRectBtn methods derive 40-by-40 rectangles from the box, centered on its top-left corner,
 * bottom-edge midpoint and top-right corner.
 */
package com.clj.blesample._struct;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.clj.blesample._enum.EnumColorType;
import com.clj.blesample._enum.EnumLayerType;
import com.clj.blesample._enum.EnumTextAlgin;

import java.io.Serializable;

public class T_LayerInfo implements Cloneable, Serializable {
	/**
	 * These initial values remain only when the constructor used does not overwrite them: font
	 * "DEFAULT", size 8, left alignment, empty text, and the text layer type.
	 */
	private String fontName = "DEFAULT";
	private int fontSize = 8;
	private EnumTextAlgin textAlgin = EnumTextAlgin.LEFT;
	private String text = "";
	private String layerName;
	private int x, y, w, h;
	/**
	 * Font color components, expected to be 0 to 255 so that Color.rgb and the preset-name
	 * matching give sensible results.
	 */
	private int font_r, font_g, font_b;
	/**
	 * Background components; -1 in all three is the transparent marker that the EnumColorType
	 * constructors set and getBkgRGBss recognizes.
	 */
	private int bkg_r, bkg_g, bkg_b;
	private boolean isBold;
	private EnumLayerType layerAttr = EnumLayerType.TYPE_TXT;
	private boolean picAttr;
	private String picPath;
	private int picSrcWidth = 0, picSrcHeight = 0;
	/**
	 * Marked transient, so Java serialization skips the Bitmap; after deserialization this field
	 * is null and has to be set again.
	 */
	private transient Bitmap bitmapPicLayer;

	public int getPicSrcWidth() {
		return picSrcWidth;
	}

	/**
	 * Sets both source dimensions in one call; setPicSrcWidth and setPicSrcHeight each change only
	 * one.
	 */
	public void setPicSrcSize(int w, int h) {
		this.picSrcWidth = w;
		this.picSrcHeight = h;
	}

	public void setPicSrcWidth(int picSrcWidth) {
		this.picSrcWidth = picSrcWidth;
	}

	public int getPicSrcHeight() {
		return picSrcHeight;
	}

	public void setPicSrcHeight(int picSrcHeight) {
		this.picSrcHeight = picSrcHeight;
	}

	public Bitmap getBitmapPicLayer() {
		return bitmapPicLayer;
	}

	public void setBitmapPicLayer(Bitmap bitmapPicLayer) {
		this.bitmapPicLayer = bitmapPicLayer;
	}

	public EnumLayerType getLayerAttr() {
		return layerAttr;
	}

	public void setLayerAttr(EnumLayerType layerAttr) {
		this.layerAttr = layerAttr;
	}




	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public boolean isPicAttr() {
		return picAttr;
	}

	public void setPicAttr(boolean picAttr) {
		this.picAttr = picAttr;
	}
	public boolean isBold() {
		return isBold;
	}

	public void setBold(boolean bold) {
		isBold = bold;
	}
	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	public int getBkg_r() {
		return bkg_r;
	}

	/**
	 * Packs the three background components into one color int with full alpha.
	 */
	public int getBkgColor() {
		return Color.rgb(bkg_r, bkg_g, bkg_b);
	}

	public void setBkg_r(int bkg_r) {
		this.bkg_r = bkg_r;
	}

	public int getBkg_g() {
		return bkg_g;
	}

	public void setBkg_g(int bkg_g) {
		this.bkg_g = bkg_g;
	}

	public int getBkg_b() {
		return bkg_b;
	}

	public void setBkg_b(int bkg_b) {
		this.bkg_b = bkg_b;
	}
	/**
	 * Starts at 0 and is only stored and returned by the class.
	 */
	private int rotate = 0;
	public T_LayerInfo() {}
	public T_LayerInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	/**
	 * Object.clone makes a shallow copy: ints and enums are copied, but text, paths and the Bitmap
	 * are shared references with the original.
	 */
	@Override
	public T_LayerInfo clone() {
		T_LayerInfo o = null;
		try {
			o = (T_LayerInfo)super.clone();
		} catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	public void setXYWH(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public EnumTextAlgin getTextAlgin() {
		return textAlgin;
	}
	/**
	 * Maps the alignment to a lowercase word; any value other than LEFT or CENTER, including null,
	 * yields "right".
	 */
	public String getTextAlgins() {
		if (textAlgin == EnumTextAlgin.LEFT)
			return "left";
		else if(textAlgin == EnumTextAlgin.CENTER)
			return "center";
		else
			return "right";
	}

	public void setTextAlgin(EnumTextAlgin textAlgin) {
		this.textAlgin = textAlgin;
	}

	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getFont_r() {
		return font_r;
	}
	public int getFontColor() {
		return Color.rgb(font_r, font_g, font_b);
	}
	public void setFont_r(int font_r) {
		this.font_r = font_r;
	}
	public int getFont_g() {
		return font_g;
	}
	public void setFont_g(int font_g) {
		this.font_g = font_g;
	}
	public int getFont_b() {
		return font_b;
	}
	public void setFont_b(int font_b) {
		this.font_b = font_b;
	}
	/**
	 * Writes the font components, not the background; setBkgRGB is the background counterpart.
	 */
	public void setRGB(int r, int g, int b) {
		this.font_r = r;
		this.font_g = g;
		this.font_b = b;
	}
	/**
	 * Copies the three components out of rgb, which must be non-null; later changes to rgb do not
	 * affect this layer.
	 */
	public void setRGB(T_RGB rgb) {
		this.font_r = rgb.getR();
		this.font_g = rgb.getG();
		this.font_b = rgb.getB();
	}
	public void setBkgRGB(int r, int g, int b) {
		this.bkg_r = r;
		this.bkg_g = g;
		this.bkg_b = b;
	}
	public void setBkgRGB(T_RGB rgb) {
		this.bkg_r = rgb.getR();
		this.bkg_g = rgb.getG();
		this.bkg_b = rgb.getB();
	}
	/**
	 * Builds a new T_RGB on each call without a Context, so edits to the result are not written
	 * back here.
	 */
	public T_RGB getBkgRGB() {
		return new T_RGB(bkg_r, bkg_g, bkg_b);
	}
	/**
	 * Exact match against seven preset triples; any other mix falls back to "black", e.g.
	 * (255,127,0) gives "orange" but (255,128,0) gives "black". Unlike getBkgRGBss, -1,-1,-1 is
	 * not reported as transparent here.
	 */
	public String getRGBss() {
		if (font_r == 255 && font_g == 255 && font_b == 255)
			return "white";
		else if (font_r == 0 && font_g == 0 && font_b == 0)
			return "black";
		else if (font_r == 255 && font_g == 0 && font_b == 0) {
			return "red";
		} else if (font_r == 0 && font_g == 255 && font_b == 0) {
			return "green";
		} else if (font_r == 0 && font_g == 0 && font_b == 255) {
			return "blue";
		} else if (font_r == 255 && font_g == 255 && font_b == 0) {
			return "yellow";
		} else if (font_r == 255 && font_g == 127 && font_b == 0) {
			return "orange";
		}
		return "black";
	}
	/**
	 * Same matching as getRGBss with one more case: -1,-1,-1 returns "transparent"; any unmatched
	 * triple still returns "black".
	 */
	public String getBkgRGBss() {
		if (bkg_r == 255 && bkg_g == 255 && bkg_b == 255)
			return "white";
		else if (bkg_r == 0 && bkg_g == 0 && bkg_b == 0)
			return "black";
		else if (bkg_r == 255 && bkg_g == 0 && bkg_b == 0) {
			return "red";
		} else if (bkg_r == 0 && bkg_g == 255 && bkg_b == 0) {
			return "green";
		} else if (bkg_r == 0 && bkg_g == 0 && bkg_b == 255) {
			return "blue";
		} else if (bkg_r == 255 && bkg_g == 255 && bkg_b == 0) {
			return "yellow";
		} else if (bkg_r == 255 && bkg_g == 127 && bkg_b == 0) {
			return "orange";
		} else if (bkg_r == -1 && bkg_g == -1 && bkg_b == -1) {
			return "transparent";
		}
		return "black";
	}
	/**
	 * Rectangle of 20 on each side of the top-left corner; with x=100, y=50 it is
	 * (80,30)-(120,70).
	 */
	public Rect getRectBtnClose() {
		return new Rect(x - 20, y - 20, x + 20, y + 20);
	}
	public Rect getRectBtnRotate() {
		// Centered on the bottom-edge midpoint, using integer division for w/2; with x=100, y=50,
		// w=200, h=80 the center is (200,130), giving (180,110)-(220,150).
		return new Rect(x + w / 2 - 20, y + h - 20, x + w / 2 + 20, y + h + 20);
	}
	public Rect getRectBtnCopyWidget() {
		// Centered on the top-right corner; with x=100, y=50, w=200 it is (280,30)-(320,70).
		return new Rect(x + w - 20, y - 20, x + w + 20, y + 20);
	}
	/**
	 * Text layer with an explicit font size and name; the font color comes from a preset and the
	 * background is forced to the transparent marker.
	 */
	public T_LayerInfo(int x, int y, int w, int h, int fontSize,
					   String fontName, EnumColorType fontColor,
					   EnumTextAlgin textAlgin, String layerName, String text) {
		this.layerAttr = EnumLayerType.TYPE_TXT;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontSize = fontSize;
		this.fontName = fontName;
		// Switching on an enum throws NullPointerException when fontColor is null, so callers must
		// pass a value.
		switch (fontColor) {
			case WHITE:		// 白色 0xFFFFFF
				font_r = 255;
				font_g = 255;
				font_b = 255;
				break;
			case BLACK:		// 自底 0x000000
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
			case RED:		// 红色 0xFF0000
				font_r = 255;
				font_g = 0;
				font_b = 0;
				break;
			case GREEN:		// 绿色 0x00FF00
				font_r = 0;
				font_g = 255;
				font_b = 0;
				break;
			case BLUE:		// 蓝色 0x0000FF
				font_r = 0;
				font_g = 0;
				font_b = 255;
				break;
			case YELLOW:	// 黄色 0xFFFF00
				font_r = 255;
				font_g = 255;
				font_b = 0;
				break;
			case ORANGE:	// 橙色 0xFF7F00
				font_r = 255;
				font_g = 127;
				font_b = 0;
				break;
			// Any constant not listed above gives black.
			default:
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
		}
		// All three set to -1, the transparent marker that getBkgRGBss checks.
		bkg_r = -1;
		bkg_g = -1;
		bkg_b = -1;
		this.textAlgin = textAlgin;
		this.text = text;
		this.layerName = layerName;
	}

	/**
	 * Like the previous constructor, but the font name is reset to "DEFAULT" and the font size is
	 * taken from the height h, so a 24-high box gets size 24.
	 */
	public T_LayerInfo(int x, int y, int w, int h, EnumColorType fontColor,
					   EnumTextAlgin textAlgin, String layerName, String text) {
		this.layerAttr = EnumLayerType.TYPE_TXT;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = "DEFAULT";
		this.fontSize = h;
		switch (fontColor) {
			case WHITE:		// 白色 0xFFFFFF
				font_r = 255;
				font_g = 255;
				font_b = 255;
				break;
			case BLACK:		// 自底 0x000000
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
			case RED:		// 红色 0xFF0000
				font_r = 255;
				font_g = 0;
				font_b = 0;
				break;
			case GREEN:		// 绿色 0x00FF00
				font_r = 0;
				font_g = 255;
				font_b = 0;
				break;
			case BLUE:		// 蓝色 0x0000FF
				font_r = 0;
				font_g = 0;
				font_b = 255;
				break;
			case YELLOW:	// 黄色 0xFFFF00
				font_r = 255;
				font_g = 255;
				font_b = 0;
				break;
			case ORANGE:	// 橙色 0xFF7F00
				font_r = 255;
				font_g = 127;
				font_b = 0;
				break;
			default:
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
		}
		bkg_r = -1;
		bkg_g = -1;
		bkg_b = -1;
		this.textAlgin = textAlgin;
		this.text = text;
		this.layerName = layerName;
	}
	/**
	 * Same as the previous constructor, plus the bold flag.
	 */
	public T_LayerInfo(int x, int y, int w, int h, EnumColorType fontColor,
					   EnumTextAlgin textAlgin, String layerName, String text, boolean isBold) {
		this.layerAttr = EnumLayerType.TYPE_TXT;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = "DEFAULT";
		this.fontSize = h;
		this.isBold = isBold;
		switch (fontColor) {
			case WHITE:		// 白色 0xFFFFFF
				font_r = 255;
				font_g = 255;
				font_b = 255;
				break;
			case BLACK:		// 自底 0x000000
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
			case RED:		// 红色 0xFF0000
				font_r = 255;
				font_g = 0;
				font_b = 0;
				break;
			case GREEN:		// 绿色 0x00FF00
				font_r = 0;
				font_g = 255;
				font_b = 0;
				break;
			case BLUE:		// 蓝色 0x0000FF
				font_r = 0;
				font_g = 0;
				font_b = 255;
				break;
			case YELLOW:	// 黄色 0xFFFF00
				font_r = 255;
				font_g = 255;
				font_b = 0;
				break;
			case ORANGE:	// 橙色 0xFF7F00
				font_r = 255;
				font_g = 127;
				font_b = 0;
				break;
			default:
				font_r = 0;
				font_g = 0;
				font_b = 0;
				break;
		}
		bkg_r = -1;
		bkg_g = -1;
		bkg_b = -1;
		this.textAlgin = textAlgin;
		this.text = text;
		this.layerName = layerName;
	}
	/**
	 * Takes every color component directly, so the background is not forced transparent; layerName
	 * stays null.
	 */
	public T_LayerInfo(int x, int y, int w, int h, String fontName,
					   int fontSize, int font_r, int font_g, int font_b,
					   int bkg_r, int bkg_g, int bkg_b,
					   EnumTextAlgin textAlgin, String text) {
		this.layerAttr = EnumLayerType.TYPE_TXT;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.font_r = font_r;
		this.font_g = font_g;
		this.font_b = font_b;
		this.bkg_r = bkg_r;
		this.bkg_g = bkg_g;
		this.bkg_b = bkg_b;
		this.textAlgin = textAlgin;
		this.text = text;
	}
	/**
	 * Same as the previous constructor, plus layerName.
	 */
	public T_LayerInfo(int x, int y, int w, int h, String fontName,
					   int fontSize, int font_r, int font_g, int font_b,
					   int bkg_r, int bkg_g, int bkg_b,
					   EnumTextAlgin textAlgin, String text, String layerName) {
		this.layerAttr = EnumLayerType.TYPE_TXT;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.font_r = font_r;
		this.font_g = font_g;
		this.font_b = font_b;
		this.bkg_r = bkg_r;
		this.bkg_g = bkg_g;
		this.bkg_b = bkg_b;
		this.textAlgin = textAlgin;
		this.text = text;
		this.layerName = layerName;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
}
