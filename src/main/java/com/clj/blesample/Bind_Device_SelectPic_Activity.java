/*
 * Lets the user pick a picture for the first device in DATA.globa_list_select_devices, fit it to
 * that device's width and height, dither it, and return the dithered file path as the activity
 * result. Picking goes out through IUtils.selectPicture with request 188. A picture of exactly the
 * device size goes straight to SetSelectPic. A larger one is cropped through UCrop with request 69
 * and then comes back into SetSelectPic. SetSelectPic dithers the source into a temp file and
 * stores it as the send path that button_add returns. For a device whose number equals
 * DATA.AB_DEVICE_NUMBER, sides A and B keep separate source paths, send paths and modes, and
 * bIsSelectSideA decides which side each step reads and writes.
 */
package com.clj.blesample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._function.DATA;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.PicUtils;
import com.clj.blesample._function.SystemUtil;
import com.clj.blesample._function.ToastUtils;
import com.clj.blesample._function._pic_select.IUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.util.List;

public class Bind_Device_SelectPic_Activity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SelectPicActivity";

    Context ctx;
    /**
     * Ordinal of the first selected device's color type, passed to PicUtils.PicDither; it stays 1
     * when the device list is null or empty.
     */
    int nDeviceColorType = 1;
    /**
     * Passed unchanged as the fourth argument of every PicUtils.PicDither call.
     */
    int nDouDianXiShu = 7;

    Button button_add, button_select_pic;

    ImageView imageView_pic;
    LinearLayout linearlayout_cancel, linearlayout_mode_2, linearlayout_mode_3;
    ImageView imageView_2, imageView_3;

    /**
     * Dithered files ready to send, one per side. They are set only in SetSelectPic, read by
     * button_add and the side buttons, and stay null until a picture is dithered for that side.
     */
    String strSendPicPath_A;
    String strSendPicPath_B;
    /**
     * Undithered source files per side, kept so a mode button can re-dither the same picture.
     * SetSelectPic sets them, and the crop handler clears the current side's path when the crop
     * output cannot be read.
     */
    String selectSrcPicPath_A;
    String selectSrcPicPath_B;

    Button button_side_a, button_side_b;
    ImageView imageView_side_a, imageView_side_b;
    LinearLayout linearlayout_AB;
    RelativeLayout relativelayout_AB;
    /**
     * Chooses the side that the next pick, crop or mode change applies to. Only the side buttons
     * switch it, and it starts on side A.
     */
    boolean bIsSelectSideA = true;
    boolean bIsABDevice = false;
    /**
     * Dither mode per side: 1 for the two-level mode button, 2 for the three-level one. PicDither
     * receives true for any value other than 1.
     */
    int nDitherType_A = 1;
    int nDitherType_B = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        ctx = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏为透明（有虚拟按键的手机，设置为透明）
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }
        initView();

        // Index 0 of the shared device list is the only device consulted, for the color type, the
        // AB layout and later the target picture size.
        if (DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
            nDeviceColorType = DATA.globa_list_select_devices.get(0).getDeviceColorType().ordinal();
        }

        if (DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
            // The AB side selector is shown only for the AB device number. With a null or empty
            // list neither branch runs, so the layout keeps its XML visibility and bIsABDevice
            // stays false.
            if (DATA.globa_list_select_devices.get(0).getDeviceNumber() == DATA.AB_DEVICE_NUMBER) {
                this.linearlayout_AB.setVisibility(View.VISIBLE);

                bIsABDevice = true;
            } else {
                this.linearlayout_AB.setVisibility(View.GONE);
                bIsABDevice = false;
            }

        }
    }

    private void initView() {
        button_add = findViewById(R.id.button_add);
        button_add.setOnClickListener(this);

        imageView_pic = findViewById(R.id.imageView_pic);
        imageView_pic.setOnClickListener(this);
        button_select_pic = findViewById(R.id.button_select_pic);
        button_select_pic.setOnClickListener(this);
        // Until a picture is shown, the select button takes the image view's place. Both are click
        // targets, and both open the picker.
        button_select_pic.setVisibility(View.VISIBLE);
        imageView_pic.setVisibility(View.GONE);

        linearlayout_cancel = findViewById(R.id.linearlayout_cancel);
        linearlayout_cancel.setOnClickListener(this);

        linearlayout_mode_2 = findViewById(R.id.linearlayout_mode_2);
        linearlayout_mode_2.setOnClickListener(this);
        linearlayout_mode_3 = findViewById(R.id.linearlayout_mode_3);
        linearlayout_mode_3.setOnClickListener(this);
        imageView_2 = findViewById(R.id.imageView_2);
        imageView_3 = findViewById(R.id.imageView_3);

        button_side_a = findViewById(R.id.button_side_a);
        button_side_a.setOnClickListener(this);
        button_side_b = findViewById(R.id.button_side_b);
        button_side_b.setOnClickListener(this);

        imageView_side_a = findViewById(R.id.imageView_side_a);
        imageView_side_b = findViewById(R.id.imageView_side_b);

        linearlayout_AB = findViewById(R.id.linearlayout_AB);
        relativelayout_AB = findViewById(R.id.relativelayout_AB);

        // Starts on side A so that its button appears selected on first display.
        bIsSelectSideA = true;
        SetBtnState(true);
    }

    /**
     * Marks the chosen side: its text turns white and its indicator image shows, while the other
     * side gets the blue text and a hidden indicator.
     */
    private void SetBtnState(boolean bIsSideA) {
        if (bIsSideA) {
            button_side_a.setTextColor(Color.rgb(255, 255, 255));
            imageView_side_a.setVisibility(View.VISIBLE);

            button_side_b.setTextColor(Color.rgb(59, 114, 232));
            imageView_side_b.setVisibility(View.GONE);
        } else {
            button_side_a.setTextColor(Color.rgb(59, 114, 232));
            imageView_side_a.setVisibility(View.GONE);

            button_side_b.setTextColor(Color.rgb(255, 255, 255));
            imageView_side_b.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                // For an AB device, one existing side file is enough. A side whose file does not
                // exist is sent as an empty string; for example, with only side A dithered,
                // SELECT_PIC_A is its temp path and SELECT_PIC_B is "".
                if (bIsABDevice) {
                    if ((strSendPicPath_A != null || strSendPicPath_B != null) &&
                            (FileUtil.IsExists(strSendPicPath_A) || FileUtil.IsExists(strSendPicPath_B))) {
                        Intent intent = new Intent();
                        intent.putExtra("SELECT_PIC_A", FileUtil.IsExists(strSendPicPath_A) ? strSendPicPath_A : "");
                        intent.putExtra("SELECT_PIC_B", FileUtil.IsExists(strSendPicPath_B) ? strSendPicPath_B : "");
                        setResult(RESULT_OK, intent);
                    } else {
                        // Nothing to send: break skips finish(), so the screen stays open with no
                        // result set.
                        break;
                    }
                } else {
                    if (strSendPicPath_A != null && FileUtil.IsExists(strSendPicPath_A)) {
                        Intent intent = new Intent();
                        intent.putExtra("SELECT_PIC_A", strSendPicPath_A);
                        setResult(RESULT_OK, intent);
                    } else {
                        break;
                    }
                }
                finish();
                break;
            case R.id.button_select_pic:
            case R.id.imageView_pic:
                // Request code 188 is matched by the picker branch of onActivityResult.
                IUtils.selectPicture(this, 188);
                break;
            case R.id.button_side_a:
                bIsSelectSideA = true;
                SetBtnState(true);

                // Clears both mode highlights, then marks the one that matches the side's stored
                // mode. Mode 1 lights imageView_2, and any other value lights imageView_3.
                imageView_2.setBackground(getResources().getDrawable(R.drawable.select_6));
                imageView_3.setBackground(getResources().getDrawable(R.drawable.select_6));

                if (bIsSelectSideA) {
                    if (nDitherType_A == 1) {
                        imageView_2.setBackground(getResources().getDrawable(R.drawable.select_5));
                    } else {
                        imageView_3.setBackground(getResources().getDrawable(R.drawable.select_5));
                    }
                } else {
                    if (nDitherType_B == 1) {
                        imageView_2.setBackground(getResources().getDrawable(R.drawable.select_5));
                    } else {
                        imageView_3.setBackground(getResources().getDrawable(R.drawable.select_5));
                    }
                }

                // Shows the side's already dithered file, or brings back the select button when
                // none decodes, so switching sides never leaves the other side's picture on
                // screen.
                Bitmap bitmapA = PicUtils.GetBitmapFormFile(strSendPicPath_A);
                if (bitmapA != null) {
                    button_select_pic.setVisibility(View.GONE);
                    imageView_pic.setVisibility(View.VISIBLE);
                    imageView_pic.setImageBitmap(bitmapA);
                } else {
                    imageView_pic.setVisibility(View.GONE);
                    button_select_pic.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_side_b:
                bIsSelectSideA = false;
                SetBtnState(false);

                imageView_2.setBackground(getResources().getDrawable(R.drawable.select_6));
                imageView_3.setBackground(getResources().getDrawable(R.drawable.select_6));

                if (bIsSelectSideA) {
                    if (nDitherType_A == 1) {
                        imageView_2.setBackground(getResources().getDrawable(R.drawable.select_5));
                    } else {
                        imageView_3.setBackground(getResources().getDrawable(R.drawable.select_5));
                    }
                } else {
                    if (nDitherType_B == 1) {
                        imageView_2.setBackground(getResources().getDrawable(R.drawable.select_5));
                    } else {
                        imageView_3.setBackground(getResources().getDrawable(R.drawable.select_5));
                    }
                }

                // Same display rule as side A, using side B's send path.
                Bitmap bitmapB = PicUtils.GetBitmapFormFile(strSendPicPath_B);
                if (bitmapB != null) {
                    button_select_pic.setVisibility(View.GONE);
                    imageView_pic.setVisibility(View.VISIBLE);
                    imageView_pic.setImageBitmap(bitmapB);
                } else {
                    imageView_pic.setVisibility(View.GONE);
                    button_select_pic.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linearlayout_cancel:
                finish();
                break;
            // Re-dithers the current side's stored source in mode 1. The mode field is written
            // before SetSelectPic runs, so it holds 1 even when there is no source to dither.
            case R.id.linearlayout_mode_2: {//二值
                if (bIsABDevice) {
                    if (bIsSelectSideA) {
                        nDitherType_A = 1;

                        SetSelectPic(selectSrcPicPath_A, 1);
                    } else {
                        nDitherType_B = 1;

                        SetSelectPic(selectSrcPicPath_B, 1);
                    }
                } else {
                    nDitherType_A = 1;

                    SetSelectPic(selectSrcPicPath_A, 1);
                }
            }
            break;
            // Same as the mode 1 branch, with mode 2 for the current side; on a non-AB device the
            // side is side A.
            case R.id.linearlayout_mode_3: {//三值
                if (bIsABDevice) {
                    if (bIsSelectSideA) {
                        nDitherType_A = 2;

                        SetSelectPic(selectSrcPicPath_A, 2);
                    } else {
                        nDitherType_B = 2;

                        SetSelectPic(selectSrcPicPath_B, 2);
                    }
                } else {
                    nDitherType_A = 2;

                    SetSelectPic(selectSrcPicPath_A, 2);
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Crop result: the cropped file is forced to the first device's exact size, saved as
            // the current side's source and dithered in mode 1. A missing or undecodable output
            // clears the current side's source path instead.
            case (69): {//UCrop.REQUEST_CROP
                if (resultCode == RESULT_OK && data != null && DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        if (FileUtil.IsExists(resultUri.getPath())) {
                            Bitmap bitmap = PicUtils.GetBitmapFormFile(resultUri.getPath());
                            if (bitmap != null) {
                                // If the crop output differs from the device size, it is redrawn
                                // at that size; for example, a 300x130 output for a 296x128 device
                                // becomes a 296x128 bitmap.
                                if (bitmap.getWidth() != DATA.globa_list_select_devices.get(0).getWidth() ||
                                        bitmap.getHeight() != DATA.globa_list_select_devices.get(0).getHeight()) {
                                    bitmap = MadeNewBmpForSize(bitmap, DATA.globa_list_select_devices.get(0).getWidth(), DATA.globa_list_select_devices.get(0).getHeight());
                                }

                                // The crop is saved to temp slot 0 (side B: 2) and dithered from
                                // there. A fresh crop always starts in mode 1.
                                String src_path = SystemUtil.GetTempBmpPath(bIsSelectSideA ? 0 : 2);
                                if (bitmap != null) {
                                    PicUtils.BitmapSaveFile(bitmap, src_path);

                                    SetSelectPic(src_path, 1);
                                }
                            } else {
                                if (bIsABDevice) {
                                    if (bIsSelectSideA) {
                                        selectSrcPicPath_A = null;
                                    } else {
                                        selectSrcPicPath_B = null;
                                    }
                                } else {
                                    selectSrcPicPath_A = null;
                                }
                            }
                        } else {
                            if (bIsABDevice) {
                                if (bIsSelectSideA) {
                                    selectSrcPicPath_A = null;
                                } else {
                                    selectSrcPicPath_B = null;
                                }
                            } else {
                                selectSrcPicPath_A = null;
                            }
                        }
                    }
                }
            }
            break;
            case (188): { //PictureConfig.CHOOSE_REQUEST
                // Only the first selected item is used.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0 && DATA.globa_list_select_devices != null && DATA.globa_list_select_devices.size() > 0) {
                    Bitmap bitmap = PicUtils.GetBitmapFormFile(selectList.get(0).getRealPath());
                    if (bitmap != null) {
                        // Size check against the first device. For a 296x128 device, a 200x300
                        // picture is rejected with a toast showing 200 and 300, and a 296x128 one
                        // is dithered directly in mode 1. A 400x300 one goes to the cropper with
                        // the device size and request code 69.
                        if (bitmap.getWidth() < DATA.globa_list_select_devices.get(0).getWidth() || bitmap.getHeight() < DATA.globa_list_select_devices.get(0).getHeight()) {
                            ToastUtils.showToast(ctx, String.format(ctx.getString(R.string.strID_207), bitmap.getWidth(), bitmap.getHeight()));
                        } else {
                            if (bitmap.getWidth() == DATA.globa_list_select_devices.get(0).getWidth() && bitmap.getHeight() == DATA.globa_list_select_devices.get(0).getHeight()) {
                                SetSelectPic(selectList.get(0).getRealPath(), 1);
                            } else {
                                //进入剪切界面
                                IUtils.uCrop(this, selectList.get(0).getRealPath(), DATA.globa_list_select_devices.get(0).getWidth(), DATA.globa_list_select_devices.get(0).getHeight(), 69);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Makes selectPath the current side's source, dithers it with the device color type and the
     * given mode, and saves the result to the side's temp file. If the file does not exist, the
     * select button comes back and no path changes. If decoding or dithering fails, the source
     * path is still updated but the image view keeps what it showed.
     */
    private void SetSelectPic(String selectPath, int nDitherType) {
        if (FileUtil.IsExists(selectPath)) {
            button_select_pic.setVisibility(View.GONE);
            imageView_pic.setVisibility(View.VISIBLE);
            if (bIsABDevice) {
                if (bIsSelectSideA) {
                    selectSrcPicPath_A = selectPath;
                } else {
                    selectSrcPicPath_B = selectPath;
                }
            } else {
                selectSrcPicPath_A = selectPath;
            }
            Bitmap bitmap = null;
            if (selectPath != null) {
                bitmap = PicUtils.GetBitmapFormFile(selectPath);
                if (bitmap != null) {
                    // The boolean argument is nDitherType != 1, so mode 2 passes true and mode 1
                    // passes false; the last three arguments are constants.
                    bitmap = PicUtils.PicDither(bitmap, nDeviceColorType, nDitherType != 1, nDouDianXiShu, 1, 5, 3);
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // The send path, the side's mode and the mode highlight change only
                        // after a non-empty dithered bitmap was produced. Side B uses slot 3.
                        String dither_path = SystemUtil.GetTempBmpPath(bIsSelectSideA ? 1 : 3);
                        // Each side writes to its own fixed temp slot, so the side's send path
                        // keeps the same value and names its latest dithered picture.
                        PicUtils.BitmapSaveFile(bitmap, dither_path);

                        imageView_pic.setImageBitmap(bitmap);

                        if (bIsABDevice) {
                            if (bIsSelectSideA) {
                                strSendPicPath_A = dither_path;
                                nDitherType_A = nDitherType;
                            } else {
                                strSendPicPath_B = dither_path;
                                nDitherType_B = nDitherType;
                            }
                        } else {
                            strSendPicPath_A = dither_path;
                            nDitherType_A = nDitherType;
                        }

                        // The highlight follows the mode just applied.
                        imageView_2.setBackground(getResources().getDrawable(R.drawable.select_6));
                        imageView_3.setBackground(getResources().getDrawable(R.drawable.select_6));
                        if (nDitherType == 1) {
                            imageView_2.setBackground(getResources().getDrawable(R.drawable.select_5));
                        } else {
                            imageView_3.setBackground(getResources().getDrawable(R.drawable.select_5));
                        }
                    }
                }
            }
        } else {
            imageView_pic.setVisibility(View.GONE);
            button_select_pic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 新建一个BMP图像，调整BMP到指定尺寸
     *
     * @param oldbmp 源图像
     * @param nwidth 新图像宽度
     * @param nheight 新图像高度
     * @return 新的bmp图像
     */
    private Bitmap MadeNewBmpForSize(Bitmap oldbmp, int nwidth, int nheight){
        // Draws the old bitmap unscaled at the top-left corner of a white canvas of the target
        // size. A larger source is cut off at the right and bottom, and a smaller one leaves white
        // margins; for example, 300x130 into 296x128 loses 4 columns and 2 rows.
        Bitmap bmpRet = Bitmap.createBitmap(nwidth, nheight, Bitmap.Config.ARGB_8888);
        Canvas   canvas = new Canvas(bmpRet);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(oldbmp, 0, 0, null);

        return bmpRet;
    }
}
