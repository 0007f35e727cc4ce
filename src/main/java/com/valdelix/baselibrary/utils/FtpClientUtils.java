/*
 * Talks to a fixed FTP server through one static FTPClient that every method shares, so its login
 * and working directory carry over between calls. connect opens and logs in. upload connects
 * itself if needed, then sends a single file or a whole directory tree, retrying once on a new
 * connection after an IOException. getDirectoryFile and syncPicture assume an open connection.
 * syncPicture lists the remote "picture" directory and downloads any name not yet present locally.
 * currentPath is static state that tracks the remote directory being built.
 */
package com.valdelix.baselibrary.utils;

import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClientUtils {

    /**
     * Server host used by connect, together with PORT below.
     */
    private static String HOST_NAME = "172.16.10.1";

    private static String userName = "ftp";
    /**
     * The null password is passed to login as is.
     */
    private static String password = null;


    /**
     * Single-backslash separator that uploadingMany uses when it builds remote directory paths.
     */
    private static final String REMOTE_PATH = "\\";

    private static FTPClient ftpClient = new FTPClient();

    /**
     * Remote path that upload and getDirectoryFile overwrite, and that uploadingMany extends level
     * by level.
     */
    private static String currentPath = "";

    private static int PORT = 8021;

    public static boolean connect() {
        boolean result = false;
        // The encoding is set before connecting so that control commands carry non-ASCII file
        // names as UTF-8.
        ftpClient.setControlEncoding("UTF-8");
        // Timeout in milliseconds for opening the control connection.
        ftpClient.setConnectTimeout(1500);
        //建立FTP连接
        try {
            ftpClient.connect(HOST_NAME, PORT);
            //获取响应码,判断响应码是否正确
            int replyCode = ftpClient.getReplyCode();

            //不合法,断开连接
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                ftpClient.disconnect();
                result = false;
                // Throwing here jumps to the catch below, so a rejected greeting returns false.
                throw new IOException("connect fail: " + replyCode);
            }
            result = ftpClient.login(userName, password);
            replyCode = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + replyCode);
            }
            // In passive mode the client opens each data connection. upload sets it again before
            // every transfer.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            LogUtils.print("login");
        } catch (IOException e) {
            e.printStackTrace();
        }


        return result;
    }


    public static void disconnect() {
        if (ftpClient.isConnected()) {
            try {
                // If logout throws, the finally block still closes the socket.
                ftpClient.logout();
                LogUtils.print("logout");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    ftpClient.disconnect();
                    LogUtils.print("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isConnected() {
        return ftpClient.isConnected();
    }

    public static boolean upload(File file, String remotePath) {
        return upload(file, remotePath, true);
    }

    /**
     * @param retry whether an IOException may reconnect and upload once more
     */
    private static boolean upload(File file, String remotePath, boolean retry) {
        LogUtils.print("----upload----");
        boolean result = false;
        // A stale client is disconnected before reconnecting. If connect fails, the method returns
        // false without trying again. If it succeeds, it recurses with the same retry flag.
        if (!isConnected()) {
            disconnect();
            boolean connect = connect();
            if (connect) {
                return upload(file, remotePath, retry);
            }
        } else {
            try {
                currentPath = remotePath;
                ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
                // Enters the entry named remotePath only if the current directory lists one.
                // Otherwise the upload lands in whatever directory is current.
                if (!TextUtils.isEmpty(remotePath)) {
                    FTPFile[] ftpFiles = ftpClient.listFiles();
                    for (FTPFile f : ftpFiles) {
                        if (remotePath.equals(f.getName())) {
                            ftpClient.changeWorkingDirectory(f.getName());
                            break;
                        }
                    }
                }
                //如果是目录
                if (file.isDirectory()) {
                    result = uploadingMany(file);
                } else {
                    result = uploadingSingle(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Disconnecting forces the recursive call to take the reconnect branch above.
                disconnect();
                // One retry on a new connection: a second failure fails the upload.
                if (retry) {
                    result = upload(file, remotePath, false);
                }
            }
        }
        return result;
    }

    private static boolean uploadingSingle(File file) throws IOException {
        boolean result;
        // The stream is opened outside the try, so a missing file throws straight to upload's
        // retry handling.
        InputStream inputStream = new FileInputStream(file);
        try {
            // The file is stored under its bare name in the current remote working directory.
            result = ftpClient.storeFile(file.getName(), inputStream);
        } finally {
            inputStream.close();
        }
        return result;
    }

    private static boolean uploadingMany(File file) throws IOException {
        boolean result = true;

        // For example, a currentPath of "picture" and a directory "a" give "picture\a", while a
        // currentPath of "\" gives "\a".
        if (!currentPath.equals(REMOTE_PATH)) {
            currentPath = currentPath + REMOTE_PATH + file.getName();
        } else {
            currentPath = currentPath + file.getName();
        }
        // The path is saved so that after each nested call the working directory can return to
        // this level.
        String path = currentPath;
        ftpClient.makeDirectory(currentPath);
        ftpClient.changeWorkingDirectory(currentPath);
        File[] files = file.listFiles();
        for (File mFile : files) {
            // Hidden entries, including their subtrees, are not uploaded.
            if (!mFile.isHidden()) {
                if (mFile.isDirectory()) {
                    // One failure makes the overall result false, but the remaining entries are
                    // still uploaded.
                    result &= uploadingMany(mFile);
                    currentPath = path;
                    ftpClient.changeWorkingDirectory(currentPath);
                } else {
                    result &= uploadingSingle(mFile);
                }
            }
        }
        return result;
    }

    public static FTPFile[] getDirectoryFile(String remoteDirectory) {
        // The lookup below resolves remoteDirectory only as a direct child of the current working
        // directory.
        currentPath = remoteDirectory;
        FTPFile[] ftpFiles = new FTPFile[0];
        try {
            if (!TextUtils.isEmpty(remoteDirectory)) {
                FTPFile[] remoteFiles = ftpClient.listFiles();
                for (FTPFile f : remoteFiles) {
                    if (remoteDirectory.equals(f.getName())) {
                        boolean changed = ftpClient.changeWorkingDirectory(f.getName());
                        LogUtils.i("changeWorkingDirectory", changed);
                        break;
                    }
                }
            }
            ftpClient.enterLocalPassiveMode();
            // Turns off the check that the data connection comes from the same host as the control
            // connection.
            ftpClient.setRemoteVerificationEnabled(false);
            // If any call throws, the empty array initialized above is returned.
            ftpFiles = ftpClient.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ftpFiles;
    }

    private static boolean isInDirectory(File directory, File file) {
        try {
            // The separator is appended so that a sibling such as ".picture2" does not count as
            // being inside ".picture".
            String directoryPath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File getPictureDirectory() {
        // Local mirror directory under SAVE_PATH. mkdir creates only this one level.
        File pictureDirectory = new File(BaseApplication.SAVE_PATH, ".picture");
        if (!pictureDirectory.exists()) {
            boolean mkdir = pictureDirectory.mkdir();
            LogUtils.i(mkdir);
        }
        return pictureDirectory;
    }

    public static void syncPicture() {
        FTPFile[] ftpFiles = getDirectoryFile("picture");
        if (ftpFiles != null && ftpFiles.length > 0) {
            File pictureDirectory = getPictureDirectory();
            // The local listing is taken once, so names are compared only with files present
            // before the sync began.
            File[] files = pictureDirectory.listFiles();
            LogUtils.print("ftpFiles", ftpFiles.length);
            for (FTPFile ftpFile : ftpFiles) {
                String ftpFileName = ftpFile.getName();
                LogUtils.print("ftpFileName", ftpFileName);
                boolean isExist = false;
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Only names are compared. A local file with the same name is kept even if
                        // its content differs.
                        if (file.getName().equals(ftpFileName)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    File file = new File(pictureDirectory, ftpFile.getName());
                    // A remote name containing ".." that resolves outside the mirror directory is
                    // skipped. isInDirectory also returns false when canonicalisation fails.
                    if (!isInDirectory(pictureDirectory, file)) {
                        LogUtils.print("跳过", ftpFileName);
                        continue;
                    }
                    FileOutputStream outputStream = null;
                    boolean downloaded = false;
                    try {
                        long startTime = System.currentTimeMillis();
                        outputStream = new FileOutputStream(file);
                        // The file is fetched by name from the remote directory that
                        // getDirectoryFile entered.
                        downloaded = ftpClient.retrieveFile(ftpFileName, outputStream);
                        outputStream.close();
                        LogUtils.print("下载完成：", System.currentTimeMillis() - startTime);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                // A second close on an already closed FileOutputStream has no
                                // effect.
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!downloaded) {
                            // An incomplete or empty local file is removed, so the name-based
                            // check lets the next sync download it again.
                            file.delete();
                        }
                    }
                } else {
                    LogUtils.print("已经存在 跳过");
                }
            }
        }
    }

}
