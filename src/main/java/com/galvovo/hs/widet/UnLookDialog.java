/*
 * Shows a modal dialog with a title, a slide-to-unlock control and a cancel button. The
 * constructor inflates the layout and wires the cancel button, so setters can be called before
 * show(). show() then puts the inflated view into the dialog window. Unlock events go to whatever
 * listener the caller passes in, and this class does not close the dialog on unlock itself.
 */
package com.galvovo.hs.widet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.galvovo.hs.R;

public class UnLookDialog {
    private Context context;
    private TextView titleTv;
    private SlideUnLockView slideUnLockView;
    private Dialog dialog;
    private View contentView;
    private Button cancelBtn;

    public UnLookDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back key and outside touches cannot close it; only the cancel button or dismiss() can.
        builder.setCancelable(false);

        dialog = builder.create();
        // Inflated with no parent because the view is attached to the window later, in show().
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_slide_unlock, null);
        titleTv = contentView.findViewById(R.id.title_tv);
        slideUnLockView = contentView.findViewById(R.id.slideUnLockView);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * The size is in density-independent pixels, so 18 gives 18dip text on every screen.
     */
    public void setTitle(CharSequence text, int dp) {
        titleTv.setText(text);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setTitle(int id) {
        titleTv.setText(id);
    }

    public void setTitle(int id, int dp) {
        titleTv.setText(id);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setMessage(String message) {
        slideUnLockView.setText(message);
    }

    public void setMessage(int id) {
        // Looks up the string resource first, then passes the text to the unlock view.
        slideUnLockView.setText(context.getResources().getString(id));
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener onUnLockListener) {
        slideUnLockView.setOnUnLockListener(onUnLockListener);
    }

    public void show() {
        dialog.show();
        // The content is set after show() because the AlertDialog fills its window with its own
        // layout when first shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(contentView);
        // A null background removes the default dialog frame, so the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
