/*
 * Keeps one log text file per process in a Logcat folder under the app's external cache directory,
 * appends lines to it, and reads logs back. The static block runs once, when the class is first
 * used. It names the file from the device brand, the app name, a timestamp and SUFFIX, then
 * creates the folder and the file. addLog appends to that saveFile, opening and closing a writer
 * on every call. getFiles lists every file in the same folder, newest first, and toString returns
 * one file's text.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class LogRecordUtils {

    /**
     * Assigned once by the static block and never replaced, so every addLog call in the process
     * writes to the same file.
     */
    private static File saveFile = null;
    private static String FOLDER_NAME = "Logcat";
    public static String SUFFIX = ".db";//文件类型

    static {
        SimpleDateFormat dateformat;
        // Type 0 stamps only the date, so all runs on the same day get the same name and append to
        // one file. Any other value adds the time to the second, so each process start gets its
        // own file.
        if (ConfigureInfo.LOG_SAVE_TYPE == 0){
         dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }else{
            dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }

        String time = dateformat.format(new Date(System.currentTimeMillis()));
        String fileName = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_" + time + SUFFIX;

        File folder = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdir();//创建
        }
        saveFile = new File(folder, fileName);//文件
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();//创建新文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void addLog(String log) {
        addLog(true, log);
    }

    /**
     * Builds one entry, optionally prefixed with the current time and three spaces, e.g. "12:00:05
     * connected", then appends it to saveFile as one line.
     */
    public static void addLog(boolean withTime, String info) {
        StringBuffer sb = new StringBuffer();
        if (withTime) {
            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String datetime = dateformat.format(new Date(System.currentTimeMillis()));
            if (!ObjectUtils.isEmpty(sb.toString())) {
                sb.append("\n");
            }
            sb.append(datetime);
            sb.append("   ");
            sb.append(info);
        } else {
            if (!ObjectUtils.isEmpty(sb.toString())) {
                sb.append("\n");
            }
            sb.append(info);
        }
        if (saveFile != null) {
            if (sb.length() > 0) {
                FileWriter fw;
                try {
                    // The true flag opens the file in append mode, so lines from earlier calls and
                    // earlier runs are kept. println then ends the entry with the line separator.
                    fw = new FileWriter(saveFile, true);
                    PrintWriter pw = new PrintWriter(fw);
                    pw.println(sb);
                    pw.flush();
                    try {
                        fw.flush();
                        pw.close();
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sb.setLength(0);
            }
        }


    }




    /**
     * 获取日志文件
     */
    public static File[] getFiles() {

        File folder = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdir();//创建
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        // Sorts by last-modified time, newest first. For files modified at 100 and 200, diff is
        // -100, so compare returns 1 and the file modified at 200 comes first. Using only the sign
        // avoids casting the long difference to int.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0L) {
                    return -1;
                } else if (diff == 0L) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        return files;
    }

    /**
     * 读取文本内容
     */
    public static String toString(File file) {
        //使用StringBuilder速度更快
        StringBuilder sb = new StringBuilder();
        FileReader fileReader;
        try {
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String s;
            while (true) {
                s = bufferedReader.readLine();
                if (s == null) {
                    break;
                }

                sb.append(s);
                //换行无法录入，所以...
                sb.append("\n");

            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
