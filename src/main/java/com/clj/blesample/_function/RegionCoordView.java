/*
 * Turns touches on an image view into edits of picture layers whose positions are kept in picture
 * coordinates. onDraw records the canvas size and the ratio between picture units and the picture
 * as fitted on screen. onTouchEvent depends on that first draw, because until then the ratios and
 * the canvas size are zero. A press picks a delete, copy or rotate button of the selected layer,
 * or else the highest-indexed layer body under the finger, and later moves report the dragged
 * layer's new picture position. Every result goes out through the listener; the view changes only
 * its selection and drag anchor, never the layer list.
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

public class RegionCoordView extends AppCompatImageView {
    private static final String TAG = "RegionCoordView";
    private Context mContext;

    /**
     * Layers in picture coordinates, where list order is hit order and later entries count as
     * lying above earlier ones. The setter keeps the caller's list itself, so changes the caller
     * makes later are seen on the next touch.
     */
    private List<T_LayerInfo> listLayerInfo = new ArrayList<>();

    public List<T_LayerInfo> getListLayerInfo() {
        return listLayerInfo;
    }

    public void setListLayerInfo(List<T_LayerInfo> listLayerInfo) {
        this.listLayerInfo = listLayerInfo;
    }

    /**
     * Size of the picture coordinate space that layer rectangles use, 800 by 480 until setPicSize
     * is called. Every touch-to-layer conversion divides by these values, so neither may be zero.
     */
    float picW=800;
    float picH=480;
    public void setPicSize(int w,int h){
        picW=w;
        picH=h;
    }
    /**
     * Canvas size from the last onDraw, which onTouchEvent uses to place the fitted picture again.
     */
    int nCanvasW=0;
    int nCanvasH=0;
    float fZoomY;
    float fZoomX;

    public RegionCoordView(Context context) {
        this(context, null);
    }

    public RegionCoordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Index of the selected layer, or -1 for none. Only this layer's buttons respond, and only
     * this layer is dragged by moves.
     */
    int nSelSelectLayer = -1;

    public void setDefaultLayer(int sel) {
        nSelSelectLayer = sel;
    }

    /**
     * Picture units per view pixel of the picture as fitted into the canvas, so a touch can be
     * turned into picture coordinates. Example: picW 800 fitted 400 px wide gives 2, so a touch
     * at x=100 maps to 200.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画布宽高,也就是显示图片的View的宽高
        Rect rectPic=PicUtils.GetZoomPicSite((int) picW,(int) picH,canvas.getWidth(),canvas.getHeight());
        fZoomX=picW/rectPic.width();
        fZoomY=picH/rectPic.height();
        Logging.i(TAG, "onDraw: x=%d, y= %d",canvas.getWidth(),canvas.getHeight());

        nCanvasW=canvas.getWidth();
        nCanvasH=canvas.getHeight();

        super.onDraw(canvas);
    }

    /**
     * Last touch point in picture units, used as the drag anchor. The value 99999 means there is
     * no anchor; it is tested with > 99990 so that float rounding cannot miss it.
     */
    float fOldMoveX=99999;
    float fOldMoveY=99999;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touch point in picture space, stored with a body hit as the start of a drag.
            float x = event.getX() * fZoomX;
            float y = event.getY() * fZoomY;
            //点到的图层序号
            List<PushDownInfo> listDownInfo=new ArrayList<PushDownInfo>();
            //点到的最上层
            for (int i = 0; i < listLayerInfo.size(); i++) {
                int nLayerX = listLayerInfo.get(i).getX();
                int nLayerY = listLayerInfo.get(i).getY();
                int nLayerW = listLayerInfo.get(i).getW();
                int nLayerH = listLayerInfo.get(i).getH();

                // Layer geometry is scaled from picture units to view pixels by the fitted
                // rectangle's size over the picture size. Example: with picW 800 shown 400 px wide
                // at left 40, a layer at x=200 with w=100 covers 140 to 190 on screen.
                Rect rectPicOnCanvas=PicUtils.GetZoomPicSite((int) picW,(int) picH,nCanvasW,nCanvasH);
                float layerOnCanvas_X=rectPicOnCanvas.width()*nLayerX/picW;
                float layerOnCanvas_Y=rectPicOnCanvas.height()*nLayerY/picH;
                float layerOnCanvas_W=rectPicOnCanvas.width()*nLayerW/picW;
                float layerOnCanvas_H=rectPicOnCanvas.height()*nLayerH/picH;

                float btnCloseW=rectPicOnCanvas.width()*listLayerInfo.get(i).getRectBtnClose().width()/picW;
                float btnCloseH=rectPicOnCanvas.height()*listLayerInfo.get(i).getRectBtnClose().height()/picH;
                float btnCopyWidgetW=rectPicOnCanvas.width()*listLayerInfo.get(i).getRectBtnCopyWidget().width()/picW;
                float btnCopyWidgetH=rectPicOnCanvas.height()*listLayerInfo.get(i).getRectBtnCopyWidget().height()/picH;


                // The delete button is a box of the scaled close size centred on the layer's
                // top-left corner. It is tested before the body, so it wins where the two overlap.
                if (event.getX() >= rectPicOnCanvas.left+layerOnCanvas_X-btnCloseW/2 &&
                        event.getX() < rectPicOnCanvas.left+layerOnCanvas_X+btnCloseW/2 &&
                        event.getY() >= rectPicOnCanvas.top+layerOnCanvas_Y-btnCloseH/2 &&
                        event.getY() < rectPicOnCanvas.top+layerOnCanvas_Y+btnCloseH/2&&nSelSelectLayer==i
                        ) {

                    Logging.i(TAG, "DEL=%d", i);
                    mListener.onDelLayer(i);
                    // A button hit ends the scan and drops the body hits of the layers below, so
                    // no layer is selected by this touch.
                    listDownInfo.clear();
                    break;
                }
                else if (event.getX() >= rectPicOnCanvas.left+layerOnCanvas_W+layerOnCanvas_X-btnCopyWidgetW/2 &&
                        event.getX() < rectPicOnCanvas.left+layerOnCanvas_W+layerOnCanvas_X+btnCopyWidgetW/2 &&
                        event.getY() >= rectPicOnCanvas.top+layerOnCanvas_Y-btnCopyWidgetH/2 &&
                        event.getY() < rectPicOnCanvas.top+layerOnCanvas_Y+btnCopyWidgetH/2 &&nSelSelectLayer==i
                        ) {

                    // Reached when the press falls in the copy button of the selected layer, a box
                    // centred on the layer's top-right corner at (x + w, y).
                    Logging.i(TAG, "copy=%d", i);
                    mListener.onCopyLayer(i);
                    listDownInfo.clear();
                    break;
                }
                // The rotate button of the selected layer, centred on its bottom edge.
                else if (nSelSelectLayer==i && event.getX() >= rectPicOnCanvas.left+rectPicOnCanvas.width()*listLayerInfo.get(i).getRectBtnRotate().left/picW &&
                        event.getX() < rectPicOnCanvas.left+rectPicOnCanvas.width()*listLayerInfo.get(i).getRectBtnRotate().right/picW &&
                        event.getY() >= rectPicOnCanvas.top+rectPicOnCanvas.height()*listLayerInfo.get(i).getRectBtnRotate().top/picH &&
                        event.getY() < rectPicOnCanvas.top+rectPicOnCanvas.height()*listLayerInfo.get(i).getRectBtnRotate().bottom/picH) {
                    // Unlike the other buttons, this rectangle is taken in absolute picture
                    // coordinates rather than relative to the layer's position.
                    mListener.onRotateLayer(i);
                    listDownInfo.clear();
                    break;
                }
                else if (event.getX() >= rectPicOnCanvas.left+layerOnCanvas_X &&
                        event.getX() < rectPicOnCanvas.left+layerOnCanvas_X+layerOnCanvas_W &&
                        event.getY() >= rectPicOnCanvas.top+layerOnCanvas_Y &&
                        event.getY() < rectPicOnCanvas.top+layerOnCanvas_Y+layerOnCanvas_H)
                {
                    Logging.i(TAG, "SEL=%d", i);
                    // A body hit is only collected here, because later layers may still be hit,
                    // and a button hit on a later selected layer clears the collected hits.
                    listDownInfo.add(new PushDownInfo(x,y,i));

                }
            }

            if(listDownInfo.size()>0){
                // Only the last collected hit is used, which is the highest-indexed layer under
                // the finger, since the loop breaks after its first pass. It becomes the selection
                // and its touch point becomes the drag anchor, so a following move starts from the
                // press point.
                for(int i=listDownInfo.size()-1;i>=0;i--){
                    mListener.onSelectLayer(listDownInfo.get(i).index);
                    nSelSelectLayer=listDownInfo.get(i).index;
                    fOldMoveX=listDownInfo.get(i).getX();
                    fOldMoveY=listDownInfo.get(i).getY();

                    break;
                }

            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() * fZoomX;
            float y = event.getY() * fZoomY;

            // Releasing drops the anchor, so the next drag starts fresh instead of jumping from
            // the old point.
            fOldMoveX=99999;
            fOldMoveY=99999;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX() * fZoomX;
            float y = event.getY() * fZoomY;
            if(nSelSelectLayer!=-1) {

                //移动
                if(fOldMoveX>99990||fOldMoveY>99990)
                {
                    // A first move with no anchor, such as a drag of a layer selected through
                    // setDefaultLayer, only sets the anchor.
                    fOldMoveX = x;
                    fOldMoveY = y;
                }
                else{
                    // The destination is the layer's stored position plus the finger's delta in
                    // picture space. Example: layer x 100, anchor 50 and finger at 53.7 give 103;
                    // the .7 is dropped while the anchor moves to 53.7. The list is not written
                    // here, so the next move builds on whatever position the listener has stored.
                    int nX = listLayerInfo.get(nSelSelectLayer).getX();
                    int nY = listLayerInfo.get(nSelSelectLayer).getY();
                    int nDstX=nX+(int)(x-fOldMoveX);
                    int nDstY=nY+(int)(y-fOldMoveY);
                    mListener.onMoveLayer(nDstX, nDstY);
                    fOldMoveX = x;
                    fOldMoveY = y;
                }

            }

        }
        return super.onTouchEvent(event);
    }

    private OnDeviceClickListener mListener;

    /**
     * Receives every outcome of touch handling; layer indexes are positions in listLayerInfo.
     */
    public interface OnDeviceClickListener {
        void onDelLayer(int layerIndex);

        void onRotateLayer(int layerIndex);

        void onCopyLayer(int layerIndex);

        void onMoveLayer(int moveDstX, int moveDstY);

        void onSelectLayer(int layerIndex);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        mListener = listener;
    }

    /**
     * A body hit from one press, holding the layer index and the touch point in picture units.
     */
    class PushDownInfo{
        public PushDownInfo(float x,float y,int index){
            this.x=x;
            this.y=y;
            this.index=index;
        }
        float x;
        float y;
        int index;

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
}
