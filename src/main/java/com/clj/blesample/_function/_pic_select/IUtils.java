/*
 * Wraps two image libraries in static helpers: PictureSelector to pick one gallery image or take a
 * photo, and UCrop to crop an image file to a given width and height. Each helper only launches a
 * screen. The result arrives later in the calling activity's result callback under the request
 * code passed in, or under 188 for the camera. GetTempPath builds the crop destination under
 * external storage and creates its folders first.
 */
package com.clj.blesample._function._pic_select;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample.R;
import com.clj.blesample._function.FileUtil;
import com.clj.blesample._function.TimeUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class IUtils {

    /**
     * Single-choice gallery: max and min count are both 1, and isSingleDirectReturn returns as
     * soon as one image is tapped, so the result holds at most one item. isReturnEmpty lets the
     * user confirm with nothing chosen, so the caller must handle an empty result. No crop or
     * compression is applied here.
     */
    public static void selectPicture(Activity activity, int reqCode){
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)//仅微信UI
                .isUseCustomCamera(true)//是否使用自定义相机
                .isPageStrategy(true)//是否每页分页模式也就是是否显示时间轴效果
                .isWithVideoImage(false)//视频和图片是否可以同时选择 只能配置所有选择时使用
                .isMaxSelectEnabledMask(true)//选择数到了时候选择是否遮罩效果
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())//缓存必须设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(true)//未选择图片时是否可以按确定键返回
                .closeAndroidQChangeWH(false)//如果.output Camera没有启用 SDK 版本 >=29，可以修复该问题
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//如果.output Camera没有启用 SDK 版本 >=29，可以修复该问题
                .isAndroidQTransform(false)// 在 Android Q 中是否复制了选取结果自定义相机输出路径到沙盒沙盒目录
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .isOriginalImageControl(false)//原图处理
                .selectionMode(1)//单选模式
                .isSingleDirectReturn(true)//单选时是否直接返回结果
                .isPreviewImage(true)//图片是否可以预览
                .isPreviewVideo(true)//视频是否可以预览
                .isCamera(false)//是否显示内置相机
                .isZoomAnim(true)//图片列表开场缩放效果
                .isEnableCrop(false)//图片是否可以剪切
                .isCompress(false)//图片是否压缩
                .synOrAsy(true)//图片压缩是 同步 或者 异步
                .minimumCompressSize(100000)// 小于 xx kb 的图片不进行压缩
                .forResult(reqCode);
    }

    /**
     * Returns under the fixed request code 188, so the caller's result handler must check for 188
     * rather than a code of its own.
     */
    public static void openCamera(Activity activity){
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())//相机类型 视频 图片 音频
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(188);
    }

    /**
     * Returns a file path, not a folder. With extp ".png" the result is <external
     * root>/.xttempbl/temp/<D>/<F>.png, where D and F come from TimeUtil.GetCurrentSystemTimeD and
     * GetCurrentSystemTimeF. The three folders are created in order, each inside the last, but the
     * file is not. extp must bring its own leading dot.
     */
    public static String GetTempPath(String extp ){
        //创建路径
        String tempFolder = Environment.getExternalStorageDirectory().getPath();
        //按日期创建临时目录
        tempFolder += File.separator + ".xttempbl" ;
        FileUtil.CreateFolder(tempFolder);
        tempFolder += File.separator + "temp" ;
        FileUtil.CreateFolder(tempFolder);
        tempFolder += File.separator + TimeUtil.GetCurrentSystemTimeD() ;
        FileUtil.CreateFolder(tempFolder);
        tempFolder += File.separator + TimeUtil.GetCurrentSystemTimeF() + extp;

        return tempFolder;
    }
    /**
     * width and height set both the crop-box ratio and the largest output size, so 400 and 300
     * give a 4:3 box and at most 400 by 300 pixels. The crop is written as PNG to a new
     * GetTempPath file. The result returns to activity under reqCode, and UCrop.getOutput on that
     * Intent yields the temp file's Uri.
     */
    public static void uCrop(AppCompatActivity activity , String path , int width , int height ,int reqCode){
        UCrop.Options options=new UCrop.Options();
        path.split("\\.") ;
        String tempSavePath = GetTempPath(".png");
        Uri destinationUri = Uri.fromFile(new File(tempSavePath));
        Uri sourceUri = Uri.fromFile(new File(path));

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);//第一个参数是裁剪前的uri,第二个参数是裁剪后的uri
        uCrop.withAspectRatio(width,height);//设置裁剪框的宽高比例
        uCrop.withMaxResultSize(width,height);//设置裁剪后的图片的宽高
        options.setToolbarTitle("Cutting pictures");//显示在裁剪页面顶部的文字
        options.setCropGridStrokeWidth(2);//裁剪框的网格线宽度
        options.setHideBottomControls(true);
        options.setShowCropGrid(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);//裁剪后输出的图片的格式（JPEG, PNG or WEBP）
        options.setShowCropFrame(true);
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));//设置顶部文字颜色
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));//蒙层的颜色
        options.setToolbarColor(Color.parseColor("#000000"));//设置toolbar的颜色
        options.setStatusBarColor(Color.parseColor("#000000"));//状态栏的颜色
        options.setCropGridColor(Color.parseColor("#ffffff"));//裁剪框线的颜色
        options.setCropFrameColor(Color.parseColor("#ffffff"));//裁剪框线的颜色

        options.setCompressionQuality(100);
        uCrop.withOptions(options);
        uCrop.start(activity, reqCode);
    }
}
