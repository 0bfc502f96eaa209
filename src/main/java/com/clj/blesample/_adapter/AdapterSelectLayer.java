/*
 * Backs a list of layer thumbnails in which one row is marked as selected. Callers fill it with
 * addDevice, set the marked row with selectSel and empty it with removeAll. getView then builds
 * each row from its T_LayerInfo: picture, barcode and QR layers show their stored bitmap, and text
 * layers are drawn into a fresh square image. Taps are forwarded by position to the registered
 * OnLayerSelectClickListener. The adapter never changes sel on its own, so the caller must call
 * selectSel and refresh the list for the highlight to move.
 */
package com.clj.blesample._adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.clj.blesample.R;
import com.clj.blesample._enum.EnumDeviceColorType;
import com.clj.blesample._function.CharUtil;
import com.clj.blesample._struct.T_LayerInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterSelectLayer extends BaseAdapter {

    private static final String TAG = "AdapterSelectLayer";
    private Context context;
    /**
     * Position of the highlighted row. The default -1 matches no list position, so no row is
     * highlighted until a caller sets one.
     */
    private int sel = -1;
    private EnumDeviceColorType colorType = EnumDeviceColorType.BLACK_WHITE_0;

    /**
     * Rows are kept in insertion order. A row's position here is the index sent to the click
     * listener and compared with sel.
     */
    private List<T_LayerInfo> listLayerInfo;

    private OnLayerSelectClickListener mListener;

    public AdapterSelectLayer(Context context, int select) {
        this.context = context;
        this.listLayerInfo = new ArrayList<>();
        this.sel = select;
    }

    public void setColorType(EnumDeviceColorType colorType) {
        this.colorType = colorType;
    }

    /**
     * Appends without redrawing. None of the mutators call notifyDataSetChanged, so the owner must
     * do that for the list to update.
     */
    public void addDevice(T_LayerInfo layerInfo) {
        listLayerInfo.add(layerInfo);
    }

    public void selectSel(int index) {
        // Only stores the index. The highlight and edit icon move on the next getView pass.
        sel = index;
    }

    public void removeAll() {
        // Swaps in a new empty list. The owner still has to refresh the view.
        listLayerInfo = new ArrayList<>();
    }

    public void removeDevice(T_LayerInfo layerInfo) {
    }

    @Override
    public int getCount() {
        return listLayerInfo.size();
    }

    public int getSelectCount() {
        return 0;
    }

    @Override
    public T_LayerInfo getItem(int position) {
        if (position > listLayerInfo.size()) {
            return null;
        }
        return listLayerInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, set when it was first
        // inflated, so the findViewById lookups run once per row view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.adapter_select_layer, null);
            holder = new ViewHolder();
            view.setTag(holder);

            holder.imageView_pic = view.findViewById(R.id.imageView_pic);
            holder.imageView_txt = view.findViewById(R.id.imageView_txt);
            holder.imageView_edit = view.findViewById(R.id.imageView_edit);
            holder.relativelayout_bkg_sel = view.findViewById(R.id.relativelayout_bkg_sel);
            holder.relativelayout_bkg_default = view.findViewById(R.id.relativelayout_bkg_default);
        }

        final T_LayerInfo layerInfo = getItem(position);
        if (layerInfo != null) {

            // All three images are hidden first because a recycled row may still show what the
            // previous layer made visible. The image matching the layer type is turned back on
            // below, and a type the switch does not list leaves both content images hidden.
            holder.imageView_pic.setVisibility(View.GONE);
            holder.imageView_txt.setVisibility(View.GONE);
            holder.imageView_edit.setVisibility(View.GONE);
            // Only the selected row gets the edit icon and the selected background. Every other
            // row shows the default background instead.
            if (position == sel) {
                holder.imageView_edit.setVisibility(View.VISIBLE);
                holder.relativelayout_bkg_sel.setVisibility(View.VISIBLE);
                holder.relativelayout_bkg_default.setVisibility(View.GONE);
            } else {
                holder.relativelayout_bkg_sel.setVisibility(View.GONE);
                holder.relativelayout_bkg_default.setVisibility(View.VISIBLE);
            }

            switch (layerInfo.getLayerAttr()) {
                case TYPE_PIC:
                case TYPE_BAR:
                case TYPE_QR:
                    holder.imageView_pic.setVisibility(View.VISIBLE);
                    holder.imageView_pic.setImageBitmap(layerInfo.getBitmapPicLayer());
                    break;
                case TYPE_TXT:
                    holder.imageView_txt.setVisibility(View.VISIBLE);

                    // Text layers have no stored bitmap, so a new 512 by 512 ARGB bitmap is drawn
                    // on every bind, filled with a rounded rectangle of corner radius 100.
                    int picW = 512;
                    int picH = 512;

                    Bitmap bmpResult = Bitmap.createBitmap(picW, picH, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bmpResult);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStrokeWidth(1.5f);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(200);
                    // A -1 in any background channel means no background colour was set, so a
                    // fixed grey is used instead.
                    if (layerInfo.getBkg_r() == -1 || layerInfo.getBkg_g() == -1 || layerInfo.getBkg_b() == -1) {
                        paint.setColor(Color.rgb(123, 119, 119));
                        canvas.drawRoundRect(new RectF(0, 0, picW, picH), 100.0f, 100.0f, paint);
                    } else {
                        paint.setColor(Color.rgb(layerInfo.getBkg_r(), layerInfo.getBkg_g(), layerInfo.getBkg_b()));
                        canvas.drawRoundRect(new RectF(0, 0, picW, picH), 100.0f, 100.0f, paint);
                    }

                    paint.setColor(Color.rgb(layerInfo.getFont_r(), layerInfo.getFont_g(), layerInfo.getFont_b()));

                    paint.setAntiAlias(false);
                    paint.setTextAlign(Paint.Align.LEFT);

                    // A font name matching none of these four falls back to Typeface.DEFAULT.
                    if (CharUtil.Strcmp(layerInfo.getFontName(), "DEFAULT_BOLD", true)) {
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (CharUtil.Strcmp(layerInfo.getFontName(), "MONOSPACE", true)) {
                        paint.setTypeface(Typeface.MONOSPACE);
                    } else if (CharUtil.Strcmp(layerInfo.getFontName(), "SANS_SERIF", true)) {
                        paint.setTypeface(Typeface.SANS_SERIF);
                    } else if (CharUtil.Strcmp(layerInfo.getFontName(), "SERIF", true)) {
                        paint.setTypeface(Typeface.SERIF);
                    } else {
                        paint.setTypeface(Typeface.DEFAULT);
                    }

                    // Text size is a quarter of the height: 512 / 4 = 128 pixels.
                    paint.setTextSize(picH / 4);
                    paint.setFakeBoldText(false);

                    // getText() must be non-null, because the length() call below would throw a
                    // NullPointerException.
                    Rect rectDrawTxt = new Rect();

                    //获取文本区域
                    paint.getTextBounds(layerInfo.getText(), 0, layerInfo.getText().length(), rectDrawTxt);
                    //进行文本的居中绘画

                    int nTxtCenterPointX = picW / 2;
                    // Subtracting the midpoint of the bounds centres the drawn glyphs rather than
                    // the baseline. For example, top -92 and bottom 2 give a baseline y of 256 -
                    // (-90 / 2) = 301, and left 4 and right 300 give x = 256 - 152 = 104.
                    int nTxtCenterPointY = picH / 2;

                    // Text wider than the bitmap starts at x = 0, so its beginning stays visible
                    // and the rest is cut off at the right edge.
                    if (rectDrawTxt.width() > picW) {
                        canvas.drawText(layerInfo.getText(), 0, nTxtCenterPointY - (rectDrawTxt.top + rectDrawTxt.bottom)/2, paint);
                    } else {
                        canvas.drawText(layerInfo.getText(), nTxtCenterPointX - (rectDrawTxt.left + rectDrawTxt.right)/2, nTxtCenterPointY - (rectDrawTxt.top + rectDrawTxt.bottom)/2, paint);
                    }
                    holder.imageView_txt.setImageBitmap(bmpResult);
                    break;
            }
        }
        // Both backgrounds report the same row position, so a tap counts on whichever one is
        // visible. These listeners are attached even when getItem returned null.
        holder.relativelayout_bkg_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnBtnSelect(position);
                }
            }
        });

        holder.relativelayout_bkg_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.OnBtnSelect(position);
                }
            }
        });

        return view;
    }

    private String GetTimeStr(String strYmdhms) {
        String strTimeResult = "";

        if (strYmdhms == null || strYmdhms.length() != 14) {
            return strTimeResult;
        }

        String sMonth = strYmdhms.substring(4, 6);
        String sDay = strYmdhms.substring(6, 8);

        String sHour = strYmdhms.substring(8, 10);
        String sMinute = strYmdhms.substring(10, 12);
        String sSecond = strYmdhms.substring(12);

        strTimeResult = String.format("%s/%s %s:%s:%s", sMonth, sDay, sHour, sMinute, sSecond);

        return strTimeResult;
    }

    class ViewHolder {
        ImageView imageView_pic;
        ImageView imageView_txt;
        ImageView imageView_edit;

        RelativeLayout relativelayout_bkg_sel,
                relativelayout_bkg_default;

    }

    /**
     * Receives the list position of the tapped row.
     */
    public interface OnLayerSelectClickListener {
        void OnBtnSelect(int layerIndex);
    }

    public void setOnLayerSelectClickListener(OnLayerSelectClickListener listener) {
        this.mListener = listener;
    }
}
