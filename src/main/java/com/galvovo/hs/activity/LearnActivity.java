/*
 * Lists tutorial video buttons, chooses which to show by the device language, and opens the
 * matching video in whichever app handles web links when one is tapped.
 */
package com.galvovo.hs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.galvovo.hs.R;
import com.galvovo.hs.utils.LanguageUtils;

public class LearnActivity extends BaseActivity {


    CustomButton backBtn;

    ImageView btnD10;
    ImageView btnD23;
    ImageView btnD60;
    ImageView btnD70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        ButterKnife.bind(this);

        // Exactly one of D23 and D10 is made visible: D23 for Japanese and D10 otherwise. D60 and
        // D70 are shown in every language.
        if (LanguageUtils.isJapanese()){
            btnD23.setVisibility(View.VISIBLE);
        }else{
            btnD10.setVisibility(View.VISIBLE);
        }

        btnD60.setVisibility(View.VISIBLE);
        btnD70.setVisibility(View.VISIBLE);
    }

    /**
     * The binding calls this for every bound button, so each case must match an id bound there; an
     * id with no case does nothing.
     */
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_d10:
                openWeb("https://youtu.be/hKkH8AWnULw");
                break;
            case R.id.btn_d23:
                openWeb("https://youtu.be/FH32GdoQxFA");
                break;
            case R.id.btn_d60:
                // The D60 and D70 videos have language-specific variants, with German checked
                // first and a default for all other languages.
                if (LanguageUtils.isGerman()) {
                    openWeb("https://youtu.be/B38liYzXGI8");
                }else{
                    openWeb("https://youtu.be/wVIvxswZAaY");
                }
                break;
            case R.id.btn_d70:
                if (LanguageUtils.isGerman()){
                    openWeb("https://youtu.be/hnOvnbmNFm8");
                }else if (LanguageUtils.isJapanese()){
                    openWeb("https://youtu.be/dttcyQf9EP0");
                }else{
                    openWeb("https://youtu.be/myybqH1JN1s");
                }
                break;
        }
    }

    /**
     * Builds an implicit view intent from the link, so the system picks the app that opens it.
     */
    private void openWeb(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
