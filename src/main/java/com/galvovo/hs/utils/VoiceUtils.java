/*
 * Copies bundled asset folders onto device storage so they can be read as ordinary files. The
 * voice folder goes into app-private files storage on the calling thread. The music folder goes
 * into the external cache on a background thread. Each init method first checks for missing asset
 * names and copies only when something is absent. Asset names containing a dot are treated as
 * files and names without one as folders, which drives both the check and the recursive copy.
 */
package com.galvovo.hs.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceUtils {
    /**
     * Asset folder name, reused as the folder name under the external cache dir.
     */
    private static final String OUT_DIR="music";

    /**
     * 初始化语音文件
     */
    public static void initVoiceFile(Context context){
        // Target is <files dir>/voice, the same path getVoiceFilePath returns.
        File file = new File(context.getFilesDir(),"voice");

        // Logs the check result; the check runs again on the next line, so the asset listing is
        // read twice.
        LogUtils.i(checkFileExists(context,"voice",file));
        if(!checkFileExists(context,"voice",file)){
            String[] files = null;
            try {
                files = context.getResources().getAssets().list("voice");
                // Each entry of assets/voice is passed to copyAssetsFile as a folder: it lists
                // voice/<item> and copies that folder's children into <files dir>/voice/<item>. An
                // IOException from listing ends the loop and keeps what was already copied.
                for (String item:files){
                    copyAssetsFile(context,"voice/"+item,new File(file,item));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 判断文件是否完整
     * @param context 上下文
     * @param filesDir assets文件指向目录
     * @param file 新建的目录
     */
    private static boolean checkFileExists(Context context,String filesDir,File file) {
        // Returns false for a missing folder, an empty folder (listFiles null or zero length), a
        // missing file, or a listing error; true only when every listed file name exists on disk.
        if(!file.exists()){
            return false;
        }
        File[] listFiles = file.listFiles();

        if(listFiles==null || listFiles.length==0){
            return false;
        }

        String[] files=null;

        try {
            files=context.getResources().getAssets().list(filesDir);
            for (String item : files){
                // A dot-less name is checked as a folder; an incomplete one fails the whole call,
                // and a complete one goes on to the entries listed after it.
                if(!item.contains(".")){
                    // 没有扩展名视为目录，递归检查
                    if(!checkFileExists(context,filesDir+"/"+item,new File(file,item))){
                        return false;
                    }
                }
                // Only existence is checked, so a file of any size counts as present.
                if(!new File(file,item).exists()){
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Treats assetsPath as a folder and copies each direct child into targetFile without
     * recursing; a child that fails to open or write is logged and skipped.
     */
    private static void copyAssetsFile(Context context,String assetsPath,File targetFile){
        String[] fileNames = null;

        try {
            //获取目录
            fileNames = context.getResources().getAssets().list(assetsPath);
        } catch (IOException e) {
            // A listing failure returns before any folder is created.
            return;
        }

        if(!targetFile.exists()){
            //创建目录
            targetFile.mkdirs();
        }

        for (String item:fileNames){
            try {
                File file = new File(targetFile,item);
                if (file.exists()) {
                    file.delete();
                }
                //获取文件流
                InputStream inputStream = context.getAssets().open(assetsPath + "/" + item);
                //将输入流写入到输出流
                OutputStream outputStream = new FileOutputStream(file);
                int bytesRead;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, ending the loop; each write uses only the
                // bytesRead bytes filled, so the last partial chunk is not padded. An existing
                // file was deleted first, so the copy always replaces it.
                while ((bytesRead=inputStream.read(buffer))>0){
                    outputStream.write(buffer,0,bytesRead);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    //=============================================音乐文件复制=================================================
    public static void initMusicFile(Context context){
        // Work runs on a new thread, so the caller returns at once.
        new Thread(){
            @Override
            public void run() {
                super.run();
                long startNow = System.currentTimeMillis();
                File file = new File(context.getExternalCacheDir(), OUT_DIR);
                // Copies everything when the folder is missing or empty; otherwise a single absent
                // top-level name triggers a recopy of the whole music folder. Example: assets
                // a.mp3 and b.mp3 with only a.mp3 present copies both.
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {
                        copyAssets(context, OUT_DIR, file.getPath());
                    } else {
                        String[] allfiles = null;
                        try {
                            allfiles = context.getResources().getAssets().list(OUT_DIR);
                            for (String item : allfiles) {
                                File temFile = new File(file, item);
                                if (!temFile.exists()) {
                                    copyAssets(context, OUT_DIR, file.getPath());
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    copyAssets(context, OUT_DIR, file.getPath());
                }
                // Elapsed milliseconds, logged whether or not a copy happened.
                long time = System.currentTimeMillis()-startNow;
                LogUtils.print("写音乐文件耗时",time);
            }
        }.start();

    }

    /**
     * Same path initMusicFile fills; it may not exist yet while the background copy is pending.
     */
    public static File getMusicDir(Context context){
        return new File(context.getExternalCacheDir(), OUT_DIR);
    }






    /**
     * Recursively copies assets/assetDir into dir. An empty assetDir means the asset root, so
     * names are opened without a prefix. Names without a dot recurse with the child asset path and
     * the folder of that name inside dir.
     */
    private static void copyAssets(Context context, String assetDir, String dir){
        String[] files;
        try {
            files = context.getResources().getAssets().list(assetDir);
        } catch (IOException e) {
            return;
        }
        File mWorkingPath = new File(dir);
        // if this directory does not exists, make one.
        if (!mWorkingPath.exists()) {
            mWorkingPath.mkdirs();
        }

        for (String file : files) {
            try {
                if (file.contains(".")) { // It is file.
                    File outFile = new File(mWorkingPath, file);
                    if(outFile.exists()){
                        outFile.delete();
                    }
                    InputStream in = null;
                    if (0 != assetDir.length()){
                        in = context.getAssets().open(assetDir + "/" + file);}
                    else
                        in = context.getAssets().open(file);
                    OutputStream out = new FileOutputStream(outFile);
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }else { // It is directory.
                    if (0 == assetDir.length()) {
                        copyAssets(context, file, new File(mWorkingPath, file).getPath());
                    }else{
                        copyAssets(context, assetDir + "/" + file, new File(mWorkingPath, file).getPath());
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getVoiceFilePath(Context context){
        File file = new File(context.getFilesDir(),"voice");
        return file.getPath();
    }
}
