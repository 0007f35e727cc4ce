/*
 * Wraps one shared static Apache Commons Net FTPClient to log in with the values from Setting, to
 * upload local files or folder trees, to mirror the server's photo folder into a hidden local
 * cache, to list server videos with their thumbnails, and to download or delete single remote
 * files. Every method uses the same client and currentPath, which records the remote working
 * directory, so connect must succeed before any transfer and two operations must not run at once.
 * download and deleteFile act in whatever remote directory the last listing entered, so
 * getVideoFileList or syncPicture has to run first. Results go back as Message codes on the
 * caller's Handler, or through OnDeleteListener on the main looper, and all calls block on network
 * I/O.
 */
package com.bravetra.ftp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**Ftp工具
 *
 */
public class FtpClientUtils {

    /**
     * Message.what codes for the caller's Handler: DOWNLOAD_NEXT carries a newly cached photo
     * File, GET_VIDEO_LIST a List of AlbumBean, DOWNLOAD_PROGRESS an Integer percent,
     * DOWNLOAD_COMPLETE the saved File, and DOWNLOAD_FAIL has no payload.
     */
    public static final int DOWNLOAD_NEXT = 9000;
    public static final int GET_VIDEO_LIST = 9001;
    public static final int DOWNLOAD_PROGRESS = 9002;
    public static final int DOWNLOAD_COMPLETE = 9003;
    public static final int DOWNLOAD_FAIL = 9004;

    /**
     * Remote folder names for videos and photos; the no-argument connect overwrites both from
     * Setting each time it runs.
     */
    private static String mVideoFileName = "video";
    private static String mPhotoFileName = "picture";

    /**
     * One client for the whole process; nothing here synchronizes access, so callers must
     * serialize operations.
     */
    private final static FTPClient ftpClient = new FTPClient();
    /**
     * A single backslash, used by uploadingMany as the separator when it builds nested remote
     * paths.
     */
    private final static String REMOTE_PATH = "\\";
    /**
     * Remote directory last entered, set by upload, uploadingMany and getDirectoryFile; it is
     * reset to empty on login so the next listing always changes directory.
     */
    private static String currentPath = "";

    /**
     * 连接ftp服务器
     * @return 结果
     */
    public static boolean connect(){
        // Copied before connecting so later listings use the folder names currently held in
        // Setting.
        mPhotoFileName = Setting.ftpPhotoFileName;
        mVideoFileName = Setting.ftpVideoFileName;
        return connect(Setting.ftpHost, Setting.ftpPort,
                Setting.ftpUsername, Setting.ftpPassword);
    }

    /**
     * 连接ftp服务器
     * @param ip ip地址
     * @param port 端口
     * @param username 用户名
     * @param password 密码
     * @return 结果
     */
    public static boolean connect(String ip, int port, String username, String password){
        LogUtils.d(ip, port, username, mPhotoFileName, mVideoFileName);
        boolean success = false;
        try {
            // Encoding and timeouts must be set before connect to apply to this session; the
            // timeouts are in milliseconds, 20 s to open the socket and 10 s for each socket read.
            ftpClient.setControlEncoding("UTF-8");
            ftpClient.setConnectTimeout(20000);
            ftpClient.setDefaultTimeout(10000);
            ftpClient.connect(ip, port);
            // connect does not throw when the server answers with a refusal, so the reply code is
            // checked; anything but a 2xx reply closes the socket and is turned into an
            // IOException so the method returns false.
            int reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)){
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            // login's result becomes the return value, and the reply check after it closes the
            // socket when the server rejected the credentials.
            success = ftpClient.login(username, password);
            reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)){
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }
            // Passive mode makes the client open data connections itself, and binary type stops
            // line-ending conversion that would corrupt images and videos.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // 使用被动模式设为默认
            LogUtils.print("login");
            currentPath = "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 关闭ftp服务器
     */
    public static void disconnect(){
        if(ftpClient.isConnected()){
            try {
                // Logout can fail if the server already dropped the session, so the socket is
                // still closed in finally.
                ftpClient.logout();
                LogUtils.print("logout");
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    ftpClient.disconnect();
                    LogUtils.print("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 连接是否成功
     * @return  是否成功
     */
    public static boolean isConnected(){
        return ftpClient.isConnected();
    }

    /**
     * 上传文件 递回
     * @param file 文件
     * @param path 路径
     * @return 结果
     */
    public static boolean upload(File file, String path){
        return upload(file, path, true);
    }

    /**
     * @param retry whether an IOException may reconnect and upload once more
     */
    private static boolean upload(File file, String path, boolean retry){
        LogUtils.print("----upload----");
        boolean res = false;
        // When not connected the client is reset and reconnected from Setting, then the upload is
        // retried; if that reconnect fails the method returns false. After an IOException it is
        // retried once on a new connection, and a second one returns false.
        if(isConnected()){
            try {
                // uploadingMany builds nested remote paths from this value, so it must be set
                // before any folder is uploaded.
                currentPath = path;
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
                //打开指定路径
                if(!TextUtils.isEmpty(path)){
                    FTPFile[] files = ftpClient.listFiles();
                    for(FTPFile f : files){
                        if(path.equals(f.getName())){
                            ftpClient.changeWorkingDirectory(f.getName());
                            break;
                        }
                    }
                }
                if(file.isDirectory()){
                    res = uploadingMany(file);
                }else{
                    res= uploadingSingle(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
                if (retry) {
                    return upload(file, path, false);
                }
            }
        }else{
            disconnect();
            if (connect()) {
                return upload(file, path, retry);
            }
        }
        return res;
    }

    /**
     * 上传文件 单个
     * @param f 文件
     * @throws IOException IO异常
     */
    private static boolean uploadingSingle(File f) throws IOException {
        // Stores the file under its local name in the current remote directory; storeFile returns
        // false when the server gives a negative reply.
        boolean flag;
        InputStream iStream;
        iStream = new FileInputStream(f);
        try {
            flag = ftpClient.storeFile(f.getName(), iStream);
        } finally {
            iStream.close();
        }
        return flag;
    }

    /**
     * 上传文件 多个
     * @param f 文件
     * @throws IOException IO异常
     */
    private static boolean uploadingMany(File f) throws IOException {
        // Appends the folder name to currentPath: with currentPath "photos" and folder "trip" it
        // becomes "photos\trip", while a bare backslash becomes "\trip".
        if(!currentPath.equals(REMOTE_PATH)){
            currentPath = currentPath + REMOTE_PATH +f.getName();
        }else {
            currentPath += f.getName();
        }
        //创建路径
        ftpClient.makeDirectory(currentPath);
        ftpClient.changeWorkingDirectory(currentPath);
        String folderPath = currentPath;
        File[] children = f.listFiles();
        boolean suc = true;
        for (File child : children) {
            //忽略隐藏文件
            if(child.isHidden()){
                continue;
            }
            boolean success;
            if (child.isDirectory()) {
                success = uploadingMany(child);
                // The subfolder moved currentPath and the remote directory into itself; both
                // come back to this folder for the entries that follow.
                currentPath = folderPath;
                ftpClient.changeWorkingDirectory(folderPath);
            } else {
                success = uploadingSingle(child);
            }
            suc = suc && success;
        }
        return suc;
    }

    /**
     * 获取服务器上某个路径文件列表
     * @param path 路径
     */
    private static FTPFile[] getDirectoryFile(String path){
        // A listing is only followed by a directory change when the path differs from currentPath.
        // For the photo or video folder the client first goes up one level, since it may still be
        // inside the other folder; after listing "picture", a request for "video" runs "../" and
        // then "video".
        try {
            if(!path.equals(currentPath)){
                if(path.equals(mVideoFileName) || path.equals(mPhotoFileName)){
                    ftpClient.changeWorkingDirectory("../");
                }
                LogUtils.i("changeWorkingDirectory",
                        ftpClient.changeWorkingDirectory(path));
            }
            currentPath = path;
            ftpClient.enterLocalPassiveMode();
            // Turning off remote verification lets the data connection come from an address other
            // than the control connection's host. The method returns null after an IOException.
            ftpClient.setRemoteVerificationEnabled(false);
            return ftpClient.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文件是否直接位于指定文件夹内
     * @param dir 文件夹
     * @param file 文件
     * @return 结果
     * @throws IOException IO异常
     */
    private static boolean isInDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve "..", so a server name like "../a.jpg" gives a parent one level
        // above dir and is rejected; getCanonicalFile may itself throw IOException.
        return dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
    }

    /**
     * 图片缓存文件夹
     * @return 文件夹
     */
    public static File getPictureDirectory(){
        // The dot-prefixed folder sits directly under Setting.savePath; mkdir creates only this
        // last level, so savePath must already exist, and the mkdir result is only logged.
        File saveDir = new File(Setting.savePath, ".picture");
        if(!saveDir.exists()){
            LogUtils.i(saveDir.mkdir());
        }
        return saveDir;
    }

    /**
     * 视频缩略图缓存文件夹
     * @return 文件夹
     */
    public static File getVideoThumDirectory(){
        File saveDir = new File(Setting.savePath, ".videoThum");
        if(!saveDir.exists()){
            LogUtils.i(saveDir.mkdir());
        }
        return saveDir;
    }

    /**
     * 删除临时图片缓存
     */
    public static void deleteTempPicture(){
        File saveDir = new File(Setting.savePath, ".picture");
        // Only direct entries are deleted; File.delete fails on a subdirectory that still holds
        // files.
        if(saveDir.exists() && saveDir.listFiles() != null){
            File[] files = saveDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 删除视频缩略图缓存
     */
    public static void deleteVideoTempPicture(){
        File saveDir = new File(Setting.savePath, ".videoThum");
        if(saveDir.exists() && saveDir.listFiles() != null){
            File[] files = saveDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 从服务器上下载图片 同步缓存到本地
     * @param handler 回调Handler
     */
    public static void syncPicture(Handler handler){
        // A failed or empty listing returns without sending any message to the handler.
        final FTPFile[] ftpFiles = getDirectoryFile(mPhotoFileName);
        if(ftpFiles == null || ftpFiles.length <= 0){
            return;
        }

        File dir = getPictureDirectory();
        File[] files = dir.listFiles();
        // Entries are walked from the last listed to the first, so DOWNLOAD_NEXT messages arrive
        // in reverse listing order.
        for(int i= ftpFiles.length - 1; i >= 0; --i){
            FTPFile ftpFile = ftpFiles[i];
            String fileName = ftpFile.getName();
            // The extension test is case-sensitive, so a name such as "A.JPG" is skipped.
            if(!fileName.endsWith(".jpg") && !fileName.endsWith(".png") && !fileName.endsWith(".bmp")){
                LogUtils.print("不是照片 跳过", fileName);
                continue;
            }
            //是否已经存在图片
            boolean isExist = false;
            // Existence is checked against the snapshot of the cache taken before the loop,
            // matching by file name only.
            if(files != null && files.length > 0){
                for (File file : files) {
                    if(file.getName().equals(fileName)){
                        isExist = true;
                        break;
                    }
                }
            }
            //如果图片不存在 就下载
            if(!isExist){
                File saveFile = new File(dir, ftpFile.getName());
                OutputStream os = null;
                try {
                    // Blocks server names that would resolve outside the cache folder.
                    if(!isInDirectory(dir, saveFile)){
                        LogUtils.print("文件名无效 跳过", fileName);
                        continue;
                    }
                    long start = System.currentTimeMillis();
                    os = new FileOutputStream(saveFile);
                    if(!ftpClient.retrieveFile(fileName, os)){
                        throw new IOException("retrieve fail: " + fileName);
                    }
                    os.close();
                    LogUtils.print("下载完成：", System.currentTimeMillis() - start);
                    // One DOWNLOAD_NEXT is sent for each newly written file; the loop's end is
                    // only logged, and no DOWNLOAD_COMPLETE is sent.
                    Message msg = new Message();
                    msg.what = DOWNLOAD_NEXT;
                    msg.obj = saveFile;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A refused or broken transfer leaves no file for later syncs to take as
                    // cached.
                    if(os != null)
                        saveFile.delete();
                }finally {
                    try {
                        if(os != null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                LogUtils.print("已经存在 跳过");
            }
        }
        LogUtils.i("DOWNLOAD_COMPLETE");
    }

    /**
     * 获取服务器上的视频文件列表
     * @param handler 回调Handler
     */
    public static void getVideoFileList(Handler handler){

        // A failed listing returns without sending GET_VIDEO_LIST.
        FTPFile[] ftpFiles = getDirectoryFile(mVideoFileName);
        if(ftpFiles == null){
            LogUtils.i("ftpFiles == null");
            return;
        }

        List<AlbumBean> beans = new ArrayList<>();
        //遍历保存文件夹 检测视频是否已下载
        File fileList = new File(Setting.savePath);
        File[] files = fileList.listFiles();
        if(files == null){
            files = new File[0];
        }

        for(int i= ftpFiles.length - 1; i >= 0; --i){
            FTPFile ftpFile = ftpFiles[i];
            String fileName = ftpFile.getName();
            // Only names ending in lowercase ".mp4" become AlbumBeans; a bean is marked downloaded
            // when a file with the same name is already in Setting.savePath.
            if(fileName.endsWith(".mp4")){
                AlbumBean bean = new AlbumBean();
                bean.setFtpName(fileName);
                //查看是否已经在保存文件夹里面(已经下载)
                for (File file : files) {
                    if(fileName.equals(file.getName())){
                        bean.setFile(file);
                        bean.setDownload(true);
                        break;
                    }
                }
                beans.add(bean);
            }
        }

        //遍历临时文件夹 检测视频的缩略图是否已下载
        File videoThumDir = getVideoThumDirectory();
        File[] thumFiles = videoThumDir.listFiles();
        for(AlbumBean bean : beans){
            String fileName = bean.getFtpName();
            //-->查看是否已经在临时图片文件夹里面
            String name = fileName.replace(".mp4", ".jpg");
            boolean isThum = false;
            if(thumFiles != null && thumFiles.length > 0){
                for (File file : thumFiles) {
                    if(file.getName().equals(name)){
                        bean.setThumbnail(file);
                        isThum = true;
                        break;
                    }
                }
            }
            //-->如果没有则下载缩略图
            if(!isThum){
                // A missing thumbnail is fetched from the server as "clip.thm" and saved locally
                // as "clip.jpg"; an empty, refused or broken result is deleted so the next call
                // tries again.
                name = fileName.replace(".mp4", ".thm");
                File saveFile = new File(videoThumDir, fileName.replace(".mp4", ".jpg"));
                OutputStream os = null;
                try {
                    try {
                        if(!isInDirectory(videoThumDir, saveFile)){
                            LogUtils.i("文件名无效 跳过", fileName);
                            // continue skips only the thumbnail; the bean stays in the list
                            // without one.
                            continue;
                        }
                        os = new FileOutputStream(saveFile);
                        boolean retrieved = ftpClient.retrieveFile(name, os);
                        os.close();
                        if(retrieved && saveFile.length() > 0){
                            bean.setThumbnail(saveFile);
                        }else{
                            saveFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(os != null)
                            saveFile.delete();
                    }finally {
                        if(os != null)
                            os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                LogUtils.i("已下载 跳过");
            }
        }
        // The list is sent even when some thumbnails could not be fetched.
        Message msg = new Message();
        msg.what = GET_VIDEO_LIST;
        msg.obj = beans;
        handler.sendMessage(msg);
    }

    /**
     * 删除远程文件
     * @param fileName 文件名
     * @param listener 回调监听
     */
    public static void deleteFile(final String fileName, final OnDeleteListener listener){
        // The delete runs on the calling thread, and only the listener call is posted to the main
        // looper; a null listener is ignored.
        final Handler handler = new Handler(Looper.getMainLooper());
        boolean deleted = false;
        try {
            // The name is resolved against the current remote directory; the result stays false
            // after an IOException or a negative reply.
            deleted = ftpClient.deleteFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final boolean result = deleted;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onDelete(result);
                }
            }
        });
    }

    /**
     * 下载文件
     * @param fileName 文件名
     * @param handler 回调handler
     */
    public static void download(final String fileName,
                                         final Handler handler){
        OutputStream os = null;
        InputStream is = null;
        File saveFile = null;
        try {
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setRemoteVerificationEnabled(false);
            // The file is looked up by exact name in the current remote directory, which is the
            // folder the last getDirectoryFile call entered.
            FTPFile[] files = ftpClient.listFiles();
            LogUtils.print("---download--", currentPath, files.length);

            FTPFile ftpFile = null;
            for(FTPFile file : files){
                if(fileName.equals(file.getName())){
                    ftpFile = file;
                    break;
                }
            }
            if(ftpFile != null){
                LogUtils.i(ftpFile.toString(), ftpFile.getSize());
                File target = new File(Setting.savePath, ftpFile.getName());
                // new File(savePath, ".") canonicalizes to savePath itself, so the target must sit
                // directly inside the save folder.
                if(!isInDirectory(new File(Setting.savePath, "."), target)){
                    handler.sendEmptyMessage(DOWNLOAD_FAIL);
                    return;
                }
                saveFile = target;
                LogUtils.print("saveFile.exists()", saveFile.exists(), saveFile.length());
                // An earlier local copy is removed so the download always starts from an empty
                // file.
                if(saveFile.exists()){
                    saveFile.delete();
                }
                long start = System.currentTimeMillis();
                os = new FileOutputStream(saveFile);
                // retrieveFileStream opens the data stream without waiting for the transfer to
                // finish; both streams must be closed before completePendingCommand reads the
                // server's final reply, or later commands would read that stale reply.
                is = ftpClient.retrieveFileStream(ftpFile.getName());
                byte[] bytes = new byte[1024];
                int c;
                long total = 0;
                long all = ftpFile.getSize();
                while ((c = is.read(bytes, 0, bytes.length)) > 0) {
                    os.write(bytes, 0, c);
                    total += c;
                    Message msg = new Message();
                    msg.what = DOWNLOAD_PROGRESS;
                    // Percent of the size from the listing: 512 of 2048 bytes sends 25. One
                    // progress message goes out per chunk of up to 1024 bytes.
                    msg.obj = (int)((((double) total) / all) * 100);
                    handler.sendMessage(msg);
                }
                os.flush();
                os.close();
                is.close();
                if(ftpClient.completePendingCommand()){
                    LogUtils.print("下载完成：", System.currentTimeMillis() - start, saveFile.length());
                    Message msg = new Message();
                    msg.what = DOWNLOAD_COMPLETE;
                    msg.obj = saveFile;
                    handler.sendMessage(msg);
                }else{
                    if(saveFile != null && saveFile.exists()){
                        saveFile.delete();
                    }
                    handler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            }else{
                handler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("错误", e.getMessage());
            try {
                if(os != null)
                    os.close();
                if(is != null)
                    is.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if(saveFile != null && saveFile.exists()){
                saveFile.delete();
            }
            handler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }


    /**
     * 删除监听
     */
    public interface OnDeleteListener{
        /**
         * result is true only when the server confirmed the deletion.
         */
        void onDelete(boolean result);
    }
}
