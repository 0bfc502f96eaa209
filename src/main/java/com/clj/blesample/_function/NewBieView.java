/*
 * Holds a list of layer rectangles given in picture coordinates, 800x480 by default, over an image
 * view, and works out which layer a touch lands on. onDraw caches the canvas size and the
 * picture-per-view zoom factors, and onTouchEvent reads them. So hit testing needs at least one
 * draw first. On touch-down the matching layer index goes to the listener's onSelectLayer and
 * becomes the current selection, and touch-up clears the stored start point.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.clj.blesample._struct.T_LayerInfo;

import java.util.ArrayList;
import java.util.List;

public class NewBieView extends AppCompatImageView {

    private static final String TAG = "NewBieView";

    private Context mContext;

    public NewBieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NewBieView(Context context) {
        this(context, null);
    }



    //手指按下时命中的图层信息
    class PushDownInfo {
        /**
         * x and y hold the touch point scaled into picture coordinates, and index is the layer's
         * position in listLayerInfo.
         */
        float x;
        float y;
        int   index;

        public PushDownInfo(float x, float y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    //定义图层信息
    private List<T_LayerInfo> listLayerInfo = new ArrayList<>();

    /**
     * Returns the live list, so changes made by the caller affect hit testing directly.
     */
    public List<T_LayerInfo> getListLayerInfo() {
        return listLayerInfo;
    }

    public void setListLayerInfo(List<T_LayerInfo> listLayerInfo) {
        this.listLayerInfo = listLayerInfo;
    }
    /**
     * Swaps in a new empty list; any list obtained earlier from the getter keeps its old contents.
     */
    public void delAllListLayerInfo() {
        this.listLayerInfo = new ArrayList<>();
    }


    float picW = 800,picH = 480;//图片大小
    int   nCanvasW = 0,nCanvasH = 0;//画布的宽,高
    /**
     * A value of -1 means no layer is selected.
     */
    int   nSelSelectLayer = -1;//当前选中的图层
    /**
     * 99999 means no move is in progress; ACTION_DOWN on a layer sets real values and ACTION_UP
     * restores this value.
     */
    float fOldMoveX = 99999,fOldMoveY = 99999;//记录当前移动的原始位置

    public void setPicSize(int W,int H) {
        this.picW = W;
        this.picH = H;
    }
    public void setDefaultLayer(int select) {
        nSelSelectLayer = select;
    }

    float fZoomX;
    float fZoomY;

    @Override
    protected void onDraw(Canvas canvas) {

        // The float division gives picture pixels per view pixel; an 800-wide picture on a
        // 400-wide canvas gives 2.0, so touch x=100 maps to 200.
        fZoomX = picW / canvas.getWidth();
        fZoomY = picH / canvas.getHeight();

        Logging.i(TAG,"onDraw: x=%d, y= %d",canvas.getWidth(),canvas.getHeight());

        nCanvasW = canvas.getWidth();
        nCanvasH = canvas.getHeight();

        //绘制父类的内容
        super.onDraw(canvas);
    }

    private OnDeviceClickListener mListener;
    public interface OnDeviceClickListener {
        void onRotateLayer(int index);
        void onDelLayer(int index);
        void onCopyLayer(int index);
        void onMoveLayer(int x,int y);
        void onSelectLayer(int index);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // These scaled values are stored only in PushDownInfo; the hit test itself uses raw
            // view coordinates.
            float x = event.getX() * fZoomX;
            float y = event.getY() * fZoomY;

            List<PushDownInfo> listDownInfo = new ArrayList<>();
            for (int i=0; i < listLayerInfo.size(); i++) {
                int nLayerX = listLayerInfo.get(i).getX();
                int nLayerY = listLayerInfo.get(i).getY();
                int nLayerW = listLayerInfo.get(i).getW();
                int nLayerH = listLayerInfo.get(i).getH();

                //需要根据宽度和高度，确认在画布上的坐标，X,Y,W,H
                Rect rectPicOnCanvas = PicUtils.GetZoomPicSite((int)picW,(int)picH,nCanvasW,nCanvasH);

                //确认图层在画布上的X,Y,W,H
                float layerOnCanvas_X = rectPicOnCanvas.width() * nLayerX / picW;
                float layerOnCanvas_Y = rectPicOnCanvas.height() * nLayerY / picH;
                // Worked example: a rect width of 400 with picW 800 turns layer X=100, W=200 into
                // 50 and 100, so touches from left+50 up to left+150 hit.
                float layerOnCanvas_W = rectPicOnCanvas.width() * nLayerW / picW;
                float layerOnCanvas_H = rectPicOnCanvas.height() * nLayerH / picH;

                // Ranges are half-open, so the left and top edges count as inside and the right
                // and bottom edges do not.
                if (event.getX() >= rectPicOnCanvas.left + layerOnCanvas_X &&
                        event.getX() < rectPicOnCanvas.left + layerOnCanvas_X + layerOnCanvas_W)
                {
                    if (event.getY() >= rectPicOnCanvas.top + layerOnCanvas_Y &&
                            event.getY() < rectPicOnCanvas.top + layerOnCanvas_Y + layerOnCanvas_H)
                    {
                        Logging.i(TAG,"SEL=%d",i);
                        listDownInfo.add(new PushDownInfo(x,y,i));
                    }
                }
            }

            // Walking backward and breaking at once picks the last hit in list order, which is the
            // highest index among overlapping layers; a listener must already be set.
            if (listDownInfo.size() > 0) {
                for (int i= listDownInfo.size() - 1; i >= 0; i--) {
                    //当前就选中了这个图层，开始移动
                    mListener.onSelectLayer(listDownInfo.get(i).getIndex());

                    nSelSelectLayer = listDownInfo.get(i).getIndex();
                    fOldMoveX = listDownInfo.get(i).getX();
                    fOldMoveY = listDownInfo.get(i).getY();
                    break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = (event.getX() * fZoomX);
            float y = (event.getY() * fZoomY);

            // Clearing the start point back to 99999 ends the current move.
            fOldMoveX = 99999;
            fOldMoveY = 99999;
        }

        // Returns the superclass result, so ImageView's own click and long-click handling still
        // runs.
        return super.onTouchEvent(event);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

}
