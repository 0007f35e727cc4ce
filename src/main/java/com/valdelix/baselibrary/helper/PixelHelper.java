/*
 * Maps a MediaPixel choice to a width and height in two shared static fields, which the capture
 * and record paths read after calling setMediaPixel. A null or unlisted choice falls back to the
 * current stream frame size. When streamMode is 1 and SUB_CAMERA_SCALE is off, that fallback is
 * forced whatever was passed.
 */
package com.valdelix.baselibrary.helper;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;

/**
 * 分辨率
 */
public class PixelHelper {

    /**
     * Defaults of 1280x720 hold until the first setMediaPixel call, and each call overwrites both
     * fields.
     */
    public static int PIXEL_WIDTH = 1280;  //录像宽度
    public static int PIXEL_HEIGHT = 720;  //录像高度

    public static void setMediaPixel(MediaPixel mediaPixel) {

        //streamMode为1且未开启SUB_CAMERA_SCALE时，直接使用视频帧尺寸
        if (PlayInfo.streamMode == 1 && !ConfigureInfo.SUB_CAMERA_SCALE) {
            // Clearing the choice here sends every request to the final else branch, which uses
            // the stream frame size.
            mediaPixel = null;
        }

        // Identity comparisons against the constants let a null argument pass safely through every
        // test down to the fallback.
        if (MediaPixel.P_VGA == mediaPixel) {//640*360

            PixelHelper.PIXEL_WIDTH = 640;
            PixelHelper.PIXEL_HEIGHT = 360;

        } else if (MediaPixel.P_480 == mediaPixel) {//640*480

            PixelHelper.PIXEL_WIDTH = 640;
            PixelHelper.PIXEL_HEIGHT = 480;

        } else if (MediaPixel.P_720 == mediaPixel) {//1280*720

            PixelHelper.PIXEL_WIDTH = 1280;
            PixelHelper.PIXEL_HEIGHT = 720;

        } else if (MediaPixel.P_1080 == mediaPixel) {//1920*1080

            PixelHelper.PIXEL_WIDTH = 1920;
            PixelHelper.PIXEL_HEIGHT = 1080;

        } else if (MediaPixel.P_2K_2048 == mediaPixel) {

            PixelHelper.PIXEL_WIDTH = 2048;
            PixelHelper.PIXEL_HEIGHT = 1152;

        } else if ( MediaPixel.P_2K == mediaPixel ) {

            PixelHelper.PIXEL_WIDTH = 2592;
            PixelHelper.PIXEL_HEIGHT = 1520;

        } else if (MediaPixel.P_27K == mediaPixel) {

            PixelHelper.PIXEL_WIDTH = 2720;
            PixelHelper.PIXEL_HEIGHT = 1530;

        } else if (MediaPixel.P_4K == mediaPixel) {//3840*2160

            PixelHelper.PIXEL_WIDTH = 3840;
            PixelHelper.PIXEL_HEIGHT = 2160;

        } else if ( MediaPixel.P_4K_4096 == mediaPixel ) {

            // Maps to 4096x3072, not 4096x2160; the 2160 height belongs to P_4K_4096_2160 below.
            PixelHelper.PIXEL_WIDTH = 4096;
            PixelHelper.PIXEL_HEIGHT = 3072;

        } else if ( MediaPixel.P_4K_4096_2160 == mediaPixel ) {

            PixelHelper.PIXEL_WIDTH = 4096;
            PixelHelper.PIXEL_HEIGHT = 2160;

        } else if (MediaPixel.P_4K_4800_2700 == mediaPixel) {

            PixelHelper.PIXEL_WIDTH = 4800;
            PixelHelper.PIXEL_HEIGHT = 2700;

        } else if (MediaPixel.P_4K_5184_3040 == mediaPixel) {

            PixelHelper.PIXEL_WIDTH = 5184;
            PixelHelper.PIXEL_HEIGHT = 3040;

        } else if ( MediaPixel.P_6K_6144_3456 == mediaPixel) {

            PixelHelper.PIXEL_WIDTH = 6144;
            PixelHelper.PIXEL_HEIGHT = 3456;

        } else if ( MediaPixel.CUSTOM == mediaPixel) {

            // Only CUSTOM takes its size from the instance's own customWidth and customHeight
            // fields.
            PixelHelper.PIXEL_WIDTH = mediaPixel.customWidth;
            PixelHelper.PIXEL_HEIGHT = mediaPixel.customHeight;

        } else {
            // Fallback for null or unmatched values. For example, a 1280x720 stream sets
            // PIXEL_WIDTH 1280 and PIXEL_HEIGHT 720.
            PixelHelper.PIXEL_WIDTH = PlayInfo.frameWidth;
            PixelHelper.PIXEL_HEIGHT = PlayInfo.frameHeight;
        }

    }

}
