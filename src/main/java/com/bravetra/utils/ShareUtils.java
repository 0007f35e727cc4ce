package com.bravetra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Share intents that carry the album's files, offered through a chooser.
 */
public class ShareUtils {

    public static void shareMultipleImage(Context context, List<File> files) {
        share(context, files, "image/*");
    }

    public static void shareMultipleVideo(Context context, List<File> files) {
        share(context, files, "video/*");
    }

    private static void share(Context context, List<File> files, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUri(context, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * A content Uri of the manifest's FileProvider ("package.fileprovider") from API 24 on, where
     * file Uris may not leave the app; a file Uri before.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
