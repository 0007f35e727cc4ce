package com.bravetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetra.R;

/**
 * The progress of one download from the drone, 0..100; closed by its owner.
 */
public class DownloadDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView progressTv;

    public DownloadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_pb);
        progressTv = (TextView) findViewById(R.id.progress_tv);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
    }
}
