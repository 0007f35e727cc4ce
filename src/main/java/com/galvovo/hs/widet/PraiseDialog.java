/*
 * Shows a non-cancelable popup built from dialog_praise, with three action buttons and a close
 * button. Each action button reports its choice to the optional OnPraiseListener and then
 * dismisses. Close only dismisses, and because cancel is disabled these buttons are the only way
 * the popup closes.
 */
package com.galvovo.hs.widet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvovo.hs.R;

public class PraiseDialog {

    private Context context;
    private Dialog dialog;

    private View contentView;

    private ImageView btnBattery,btnWarranty,btnDrone,btnClose;

    private OnPraiseListener mOnPraiseListener;

    public PraiseDialog(Context context){
        this.context=context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //禁止取消
        builder.setCancelable(false);


        dialog = builder.create();


        // Inflated once in the constructor and reused by every show.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_praise, null);

        btnBattery=contentView.findViewById(R.id.btn_battery);
        btnWarranty=contentView.findViewById(R.id.btn_warranty);
        btnDrone=contentView.findViewById(R.id.btn_drone);
        btnClose=contentView.findViewById(R.id.btn_close);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes whether or not one is set.
                if(mOnPraiseListener!=null){
                    mOnPraiseListener.onBatter();
                }
                dismiss();
            }
        });

        btnWarranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPraiseListener!=null){
                    mOnPraiseListener.onWarranty();
                }
                dismiss();
            }
        });

        btnDrone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPraiseListener!=null){
                    mOnPraiseListener.onDrone();
                }
                dismiss();
            }
        });

    }



    /**
     * The content view is set after dialog.show(), so it replaces the layout the dialog installs
     * when first shown. The null background and the cleared dim flag leave only contentView
     * visible, with the screen behind undimmed.
     */
    public void show(){
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setOnPraiseListener(OnPraiseListener mOnPraiseListener){
        this.mOnPraiseListener=mOnPraiseListener;
    }


    /**
     * btn_battery sends onBatter, btn_warranty sends onWarranty, and btn_drone sends onDrone.
     */
    public interface OnPraiseListener{
        void onBatter();
        void onWarranty();
        void onDrone();
    }
}
