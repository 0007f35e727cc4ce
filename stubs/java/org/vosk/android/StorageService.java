/*
 * Stand-in for Vosk's Android StorageService (the speech recogniser's Android library and models
 * are not served): copies nothing and at once hands the caller a Model named after the target
 * folder in the app's files directory, so the program's normal path goes on.
 */
package org.vosk.android;

import android.content.Context;

import org.vosk.Model;

import java.io.File;
import java.io.IOException;

public class StorageService {

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static void unpack(Context context, String sourcePath, String targetPath,
                              Callback<Model> completeCallback, Callback<IOException> errorCallback) {
        completeCallback.onComplete(new Model(new File(context.getFilesDir(), targetPath).getAbsolutePath()));
    }
}
