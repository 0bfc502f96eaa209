/*
 * Runs a five-page newcomer walkthrough inside a NewBieView, where each page shows a
 * language-specific image and registers clickable layers. Selecting a layer drives a small state
 * machine in onSelectLayer keyed by nCurrentPageIndex. Layer 0 on pages 0 to 3 closes the
 * walkthrough early, and any other layer loads the next page's image and layers. On the last page
 * only layer 0 responds: it records the walkthrough as done through
 * SystemUtil.WriteNewBieInfo(false) and closes.
 */
package com.clj.blesample;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._function.Logging;
import com.clj.blesample._function.NewBieView;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function._language.LanguageUtil;
import com.clj.blesample._struct.T_LayerInfo;

import java.util.ArrayList;
import java.util.List;

public class Set_NewBie_Activity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Set_NewBie_Activity";

    Context ctx;

    private NewBieView mImageView;
    /**
     * Current page of the walkthrough, from 0 to 4; it only moves forward, one step per non-zero
     * layer selection.
     */
    private int nCurrentPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bie);
        ctx = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.picture_color_4d));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }

        initView();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_try_now:
            case R.id.linearlayout_return: {

                finish();
            }
            break;

            default:
                break;
        }
    }


    private void initView() {

        // The first page registers two layers; their values are used as given by NewBieView.
        List<T_LayerInfo> list = new ArrayList<>();
        list.add(new T_LayerInfo(669, 824, 235, 120));
        list.add(new T_LayerInfo(996, 824, 235, 120));

        mImageView = findViewById(R.id.mImageView);
        mImageView.setDefaultLayer(0);
        // The Chinese or the English image is chosen by the device language. The picture size is
        // taken from the decoded bitmap and passed to the view before the image is set.
        Bitmap b = PicUtils.readBitmapById(ctx, (LanguageUtil.isChinaLanguage(ctx) == true) ? R.drawable.newbie_1 : R.drawable.newbie_1_en);
        mImageView.setPicSize(b.getWidth(), b.getHeight());
        mImageView.setImageBitmap(b);
        mImageView.setListLayerInfo(list);

        mImageView.setOnDeviceClickListener(new NewBieView.OnDeviceClickListener() {
            @Override
            public void onMoveLayer(int x, int y) {

            }

            @Override
            public void onDelLayer(int curLayerID) {

            }

            @Override
            public void onCopyLayer(int curLayerID) {

            }

            @Override
            public void onSelectLayer(int curLayerID) {

                Logging.i(TAG, "HERE:%d", curLayerID);
                // Each page case either finishes on layer 0 or loads the next page. For example,
                // on page 2 selecting layer 1 sets the index to 3, registers that page's two
                // layers and shows newbie_4 or newbie_4_en.
                switch (nCurrentPageIndex) {

                    case 0: {

                        if (curLayerID == 0) {

                            finish();

                        } else {

                            nCurrentPageIndex = 1;
                            // The previous page's layers are removed before the new list is set,
                            // so stale layers from the earlier image are not kept.
                            mImageView.delAllListLayerInfo();

                            List<T_LayerInfo> list = new ArrayList<>();
                            list.add(new T_LayerInfo(658, 1562, 235, 120));
                            list.add(new T_LayerInfo(980, 1562, 235, 120));

                            Bitmap b = PicUtils.readBitmapById(ctx, (LanguageUtil.isChinaLanguage(ctx) == true) ? R.drawable.newbie_2 : R.drawable.newbie_2_en);
                            mImageView.setPicSize(b.getWidth(), b.getHeight());
                            mImageView.setImageBitmap(b);
                            mImageView.setListLayerInfo(list);
                        }

                    }
                    break;

                    case 1: {

                        if (curLayerID == 0) {

                            finish();

                        } else {

                            nCurrentPageIndex = 2;
                            mImageView.delAllListLayerInfo();

                            List<T_LayerInfo> list = new ArrayList<>();
                            list.add(new T_LayerInfo(658, 2013, 235, 120));
                            list.add(new T_LayerInfo(980, 2013, 235, 120));

                            mImageView.setListLayerInfo(list);
                            Bitmap b = PicUtils.readBitmapById(ctx, (LanguageUtil.isChinaLanguage(ctx) == true) ? R.drawable.newbie_3 : R.drawable.newbie_3_en);
                            mImageView.setPicSize(b.getWidth(), b.getHeight());
                            mImageView.setImageBitmap(b);
                        }
                    }
                    break;

                    case 2: {

                        if (curLayerID == 0) {

                            finish();

                        } else {

                            nCurrentPageIndex = 3;
                            mImageView.delAllListLayerInfo();

                            List<T_LayerInfo> list = new ArrayList<>();
                            list.add(new T_LayerInfo(665, 1151, 235, 120));
                            list.add(new T_LayerInfo(991, 1151, 235, 120));

                            mImageView.setListLayerInfo(list);
                            Bitmap b = PicUtils.readBitmapById(ctx, (LanguageUtil.isChinaLanguage(ctx) == true) ? R.drawable.newbie_4 : R.drawable.newbie_4_en);
                            mImageView.setPicSize(b.getWidth(), b.getHeight());
                            mImageView.setImageBitmap(b);
                        }
                    }
                    break;

                    case 3: {

                        if (curLayerID == 0) {

                            finish();

                        } else {

                            nCurrentPageIndex = 4;
                            mImageView.delAllListLayerInfo();

                            List<T_LayerInfo> list = new ArrayList<>();
                            // The last page registers only one layer, so only a single layer ID
                            // can reach case 4.
                            list.add(new T_LayerInfo(918, 1065, 310, 110));

                            mImageView.setListLayerInfo(list);
                            Bitmap b = PicUtils.readBitmapById(ctx, (LanguageUtil.isChinaLanguage(ctx) == true) ? R.drawable.newbie_5 : R.drawable.newbie_5_en);
                            mImageView.setPicSize(b.getWidth(), b.getHeight());
                            mImageView.setImageBitmap(b);
                        }
                    }
                    break;

                    case 4: {

                        // This is the only place WriteNewBieInfo is called, so leaving early on
                        // pages 0 to 3 closes the screen without recording it; selections other
                        // than 0 on this page are ignored.
                        if (curLayerID == 0) {

                            SystemUtil.WriteNewBieInfo(false);

                            finish();
                        }
                    }
                    break;

                    default:
                        break;
                }
            }

            @Override
            public void onRotateLayer(int curLayerID) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
