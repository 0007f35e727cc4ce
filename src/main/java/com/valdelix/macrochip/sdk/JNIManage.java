/*
 * Declares the Java entry points of the native library detector-lib; the static block loads it
 * when the class is first initialized, and the method bodies live in that library. The natives
 * cover hand and gesture detection, people checking, bounding-box data from JPEG or YUV frames,
 * YUV-to-ARGB conversion, JPEG anti-aliasing, image stitching and obstacle detection. handConvert
 * is plain Java that turns a hand-detection result code into a Chinese label.
 */
package com.valdelix.macrochip.sdk;

import android.content.res.AssetManager;

import java.util.List;

public class JNIManage {
    static {
        //加载so库
        System.loadLibrary("detector-lib");
    }

    public static native String stringFromJNI();

    public static native int NCHandDetector(int imgWidth, int imgHeight, byte[] image);
    public static native int NCHandDetectorByJpeg(byte[] image);
    /**
     * Takes the app's AssetManager, the standard way for native code to open files from the app's
     * assets.
     */
    public static native boolean NCHandInit( AssetManager mgr);
    public static native void NCHandRelease();

    public static native int detectorHandByJpeg( byte[] inData , boolean debug);
    public static native int detectorHandByPath( String path);
    public static native int detectorHand( int width,int height, byte[] image, boolean ismask);
    public static native void cancelFollow();
    public static native void initHandFilePath(String pathHandModelPath);
    public static native void unLoadDetectorHand();
    public static native float getLoseValue();
    public static native float getCurrentScaleFactor();
    public static native void checkPeople(byte[] gray_image, int imgWidth ,int imgHeight,int[] orientation,int distance[]);
    public static native void checkPeopleByImage(String imagePath,int[] orientation,int distance[]);
    public static native boolean setJpegData(byte[] gray_image, int[] imgSize , boolean isFullData, int[] bbox);
    public static native boolean setYUVData(byte[] y_image, int imgWidth ,int imgHeight, int[] bbox,
                                            boolean isFullData, int[] result);
    public static native void testImage(String imagePath,int imgWidth ,int imgHeight, int[] bbox,
                                        boolean isFullData, int[] result);

    public static native void convertYuvToARGB(byte[] yuv, int imgWidth ,int imgHeight,int[] imgArray);

    //算法加强
    public static native byte[] antiAliasingByJpeg(byte[] data, int rate);

    //全景
    public static native int imageStitchByYUVs(int imgWidth ,int imgHeight, List<byte[]> yuvList, String outPutPath);
    public static native int imageStitch(String[] filePath, String outPutPath);

    /**
     * Declared alongside obstacle, obstacleByJpeg and obstacleRelease. Nothing on the Java side
     * checks that init comes first or that release is called only once.
     */
    public static native void obstacleInit(int length, double scaleW, double scaleH, int imgWidth ,int imgHeight, double fix_depth, String modelName);
    public static native int obstacle(int imgWidth ,int imgHeight, byte[] data);
    public static native int obstacleByJpeg(byte[] jpeg_data);
    public static native void obstacleRelease();



    /**
     * Because it sits in this class, even this pure-Java call triggers the static block and so
     * loads detector-lib. Codes 0 to 5 map to record video, take photo, up, down, left and right.
     * Codes -1 to -3 map to no hand, no face and a gesture result error. For example, 4 returns
     * the left label, and any other value returns the unknown label.
     */
    public static String handConvert(int res) {
        String info="";
        switch (res){
            case 0:
                info="录像";
                break;
            case 1:
                info="拍照";
                break;
            case 2:
                info="向上";
                break;
            case 3:
                info="向下";
                break;
            case 4:
                info="向左";
                break;
            case 5:
                info="向右";
                break;
            case -1:
                info="找不到手";
                break;
            case -2:
                info="找不到脸";
                break;
            case -3:
                info="手势结果错误";
                break;
            default:
                info="-未知-";
                break;
        }
        return info;
    }

}
