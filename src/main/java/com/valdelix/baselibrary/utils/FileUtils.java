/*
 * Builds timestamped file paths for photos and videos under a given directory, creating the
 * missing directory on the way. It also deletes files together with their MediaStore entries,
 * formats byte counts for display, and asks the media scanner to index new files. The path
 * builders only return a path and create no file. Within one prefix, calls made in the same second
 * return the same name.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：文件操作工具类
 */

public class FileUtils {

    /**
     * 创建图片文件
     *
     * @param typePath 文件父目录
     */
    public static File createImageFile(String typePath) {
        //获取系统的时间作为文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        // 拼装文件名
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        // 新建文件
        File imgpath = new File(typePath, imageFileName);
        //  如果父目录不存在则创建父目录
        if (!imgpath.getParentFile().exists()) {
            // mkdirs creates every missing ancestor. Its boolean result is not checked.
            imgpath.getParentFile().mkdirs();
        }
        // Only a path is returned. The "sss" pattern pads seconds to three digits, so 7 seconds
        // prints as 007.
        return imgpath;
    }

    /**
     * 创建图片文件
     *
     * @param typePath 文件父目录
     */
    public static File createTestImageFile(String typePath) {
        //获取系统的时间作为文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        // 拼装文件名
        String imageFileName = "TEST_" + timeStamp + ".jpg";
        // 新建文件
        File imgpath = new File(typePath, imageFileName);
        //  如果父目录不存在则创建父目录
        if (!imgpath.getParentFile().exists()) {
            // Same steps as createImageFile; only the "TEST_" prefix differs.
            imgpath.getParentFile().mkdirs();
        }
        return imgpath;
    }

    /**
     * 创建图片文件VGA2
     *
     * @param typePath 文件父目录
     */
    public static File createImageVGA2File(String typePath) {
        //获取系统的时间作为文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        // 拼装文件名
        String imageFileName = "IMG_VGA2_" + timeStamp + ".jpg";
        // 新建文件
        File imgpath = new File(typePath, imageFileName);
        //  如果父目录不存在则创建父目录
        if (!imgpath.getParentFile().exists()) {
            // Same steps as createImageFile, with the "IMG_VGA2_" prefix.
            imgpath.getParentFile().mkdirs();
        }
        return imgpath;
    }

    /**
     * 生成H264视频文件
     *
     * @param typePath 文件路径
     */
    public static String createH264VideoFile(String typePath) {
        // No Locale is passed, so the default locale formats the digits, unlike the image
        // builders, which use Locale.ENGLISH.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date());
        String videoFileName = timeStamp + ".h264";
        File videopath = new File(typePath, videoFileName);
        if (!videopath.getParentFile().exists()) {
            // mkdir creates only the last directory level. If a higher level is missing, nothing
            // is created.
            videopath.getParentFile().mkdir();
        }
        String videopathStr = null;
        try {
            // Canonicalising resolves "." and ".." segments and links. If it throws, the method
            // returns null, so callers must accept a null path.
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }

    /**
     * 创建视频文件
     *
     * @param typePath 文件路径
     */
    public static String createVideoFile(String typePath) {
        // This pattern uses two-digit seconds ("ss"), unlike the "sss" used for the .h264 and .avi
        // names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = timeStamp + ".mp4";
        File videopath = new File(typePath, videoFileName);
        if (!videopath.getParentFile().exists()) {
            videopath.getParentFile().mkdir();
        }
        String videopathStr = null;
        try {
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }

    /**
     * Same steps as createVideoFile; only the "Video_" prefix differs.
     */
    public static String createVideoFileByScale(String typePath) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "Video_" + timeStamp + ".mp4";
        File videopath = new File(typePath, videoFileName);
        if (!videopath.getParentFile().exists()) {
            videopath.getParentFile().mkdir();
        }
        String videopathStr = null;
        try {
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }

    /**
     * Same steps as createVideoFile; only the "GL_" prefix differs.
     */
    public static String createVideoFileByGL(String typePath) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "GL_" + timeStamp + ".mp4";
        File videopath = new File(typePath, videoFileName);
        if (!videopath.getParentFile().exists()) {
            videopath.getParentFile().mkdir();
        }
        String videopathStr = null;
        try {
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }


    /**
     * 创建RTSP视频文件
     *
     * @param typePath 文件路径
     */
    public static String createRTSPVideoFile(String typePath) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date());
        // "RTSP" follows the timestamp rather than preceding it, giving names of the form
        // <timestamp>RTSP.avi.
        String videoFileName = timeStamp + "RTSP" + ".avi";
        File videopath = new File(typePath, videoFileName);
        if (!videopath.getParentFile().exists()) {
            videopath.getParentFile().mkdir();
        }
        String videopathStr = null;
        try {
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }

    public static String createMjVideoFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date());
        // Returns a bare base name, with no directory and no extension, for the caller to combine.
        return timeStamp + "MJ";
    }

    /**
     * Here typePath itself is the directory created, not the parent of a file, and only one level
     * is made.
     */
    public static String createMjVideoDir(String typePath) {
        File videopath = new File(typePath);
        if (!videopath.exists()) {
            videopath.mkdir();
        }
        String videopathStr = null;
        try {
            videopathStr = videopath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videopathStr;
    }

    public static String createMjImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date());
        // This is the same string createMjVideoFileName builds, so an image and a video named in
        // the same second share a base name.
        return timeStamp + "MJ";
    }

    public static String createMjImageDir(String typePath) {
        File imgpath = new File(typePath);
        if (!imgpath.exists()) {
            imgpath.mkdir();
        }
        String imgpathStr = null;
        try {
            imgpathStr = imgpath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgpathStr;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // False covers both a missing file and a failed delete.
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 删除图片文件
     */
    public static boolean deleteImageFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The MediaStore rows are removed whether or not the file delete succeeded. The method
            // returns the file result, not the row count.
            boolean isDelete = file.delete();
            // The trailing "%" in the argument makes this a prefix match. Every indexed image
            // whose path begins with this path is removed, for example "x.jpg" as well as
            // "x.jpg.bak".
            String where = MediaStore.Images.Media.DATA + " like ?";
            int deletedRows = BaseApplication.getInstance().getContentResolver().delete
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (deletedRows > 0) {
                LogUtils.d("刷新相册成功");
            }
            return isDelete;
        } else {
            return false;
        }
    }

    /**
     * 删除视频文件
     */
    public static boolean deleteVideoFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // Same order as deleteImageFile, but it targets the video table.
            boolean isDelete = file.delete();
            String where = MediaStore.Video.Media.DATA + " like ?";
            int deletedRows = BaseApplication.getInstance().getContentResolver().delete
                    (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (deletedRows > 0) {
                LogUtils.d("刷新相册成功");
            }
            return isDelete;
        } else {
            return false;
        }
    }


    /**
     * 格式化文件大小
     */
    public static String getFileSize(long size) {

        // "#.00" always shows two decimals and drops a leading zero. For example, 1536 becomes 1.5
        // and prints as "1.50KB", and 512 prints as "512.00B".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String unit;
        String format;
        if (size == 0) {
            // Zero returns "0B" with no decimals. Negative sizes fall into the bytes branch
            // because they are below 1024.
            return "0B";
        } else if (size < 1024) {
            unit = "B";
            format = decimalFormat.format((double) size);
        } else if (size < 1024 * 1024) {
            unit = "KB";
            format = decimalFormat.format(size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            unit = "MB";
            format = decimalFormat.format(size / (1024.0 * 1024));
        } else {
            unit = "GB";
            format = decimalFormat.format(size / (1024.0 * 1024 * 1024));
        }
        return format + unit;

    }

    /**
     * 调用系统的媒体文件扫描器扫描指定路径的文件
     *
     * @param photoFile 文件路径
     * @param context   上下文
     */
    public static void refreshMediaFile(Context context, File photoFile) {
        // Asks the system media scanner, through a broadcast, to index this one file by its file
        // URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 刷新数据库
     *
     * @param path 文件路径
     */
    public static void refreshDatabase(String path) {
        // A null or empty path returns without scanning.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Passing null MIME types lets the scanner infer the type from the extension. The callback
        // runs asynchronously when the scan finishes.
        MediaScannerConnection.scanFile(BaseApplication.getInstance(),
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // A null uri means the scanner did not add the file, so only a success is
                        // logged.
                        if (uri != null) {
                            LogUtils.d("刷新相册成功", path, uri.getPath());
                        }
                    }
                });
    }
}
