/*
 * Adds a floating promo button on top of the inherited media gallery screen, shown only for users
 * outside China with an English app language. onCreate inserts the button hidden and starts
 * location updates. Each location fix is reverse-geocoded to a country and may call setShowButton.
 * A tap raises a persisted click count and opens a PraiseDialog whose three choices each prefill
 * an email through composeEmail. showCount and clickCount are loaded from ConfigSPUtils at start
 * and written back on every change, so their limits span launches rather than one visit.
 */
package com.galvovo.hs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravetra.activity.MediaActivity;
import com.valdelix.baselibrary.model.Country;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ReverseGeocodingUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.galvovo.hs.R;
import com.galvovo.hs.utils.ConfigSPUtils;
import com.galvovo.hs.utils.LanguageUtils;
import com.galvovo.hs.utils.XLocationUtils;
import com.galvovo.hs.widet.PraiseDialog;

public class MyMediaActivity extends MediaActivity {


    private ImageView button;
    private int clickCount;
    private int showCount;
    private String dialogMessage;
    private String sendEmail;
    private String sendText;
    private String sendSubject;
    private XLocationUtils locationUtils;
    private boolean isInChine = true;
    private boolean isShow = false;
    /**
     * Same as the three-argument form with a null return activity, so no RETURN_ACTIVITY extra is
     * added.
     */
    public static Intent intent(Context context, String selectedMediaPath) {
        return intent(context, null, selectedMediaPath);
    }

    /**
     * The media path always goes under "MEDIA_PATH", even when null; the return activity travels
     * only as its class name string, and only when one is given.
     */
    public static Intent intent(Context context, Class<? extends Activity> returnActivity, String selectedMediaPath) {
        Intent intent = new Intent(context, MyMediaActivity.class);
        intent.putExtra("MEDIA_PATH", selectedMediaPath);
        if (returnActivity != null) {
            intent.putExtra("RETURN_ACTIVITY", returnActivity.getName());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is overlaid on the window's content root instead of the inflated layout, so
        // it floats above the gallery. It starts GONE until a location fix decides whether to show
        // it.
        ViewGroup content = findViewById(android.R.id.content);
        button = new ImageView(this);
        button.setImageResource(R.drawable.ic_activity_button);
        button.setVisibility(View.GONE);
        // The width wraps the drawable and the height is fixed at 48dp. With no gravity set, the
        // button sits at the top-left, pushed 60dp right.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(this, 48));
        params.leftMargin = ViewUtils.dp2px(this, 60);
        content.addView(button, params);
        locationUtils = new XLocationUtils(this);
        locationUtils.loadLocationUpdates();
        locationUtils.setXLocationListener(mXLocationListener);
        // WelcomeActivity resets showCount to 0 whenever a changed config arrives, which gives the
        // button a fresh budget of shows; nothing resets clickCount.
        showCount = ConfigSPUtils.getInstance().getShowCount();
        clickCount = ConfigSPUtils.getInstance().getClickCount();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is saved before anything else. On the fifth click the count reaches 5
                // and the button hides, but that click still opens the dialog.
                clickCount++;
                ConfigSPUtils.getInstance().setClickCount(clickCount);
                if (clickCount >= 5) button.setVisibility(View.GONE);
                PraiseDialog praiseDialog = new PraiseDialog(MyMediaActivity.this);
                praiseDialog.setOnPraiseListener(new PraiseDialog.OnPraiseListener() {
                    @Override
                    public void onBatter() {
                        // The three callbacks differ only in subject and body, which carry the
                        // same text; all write the shared send fields and mail one recipient.
                        sendEmail = "battery@shop.example";
                        sendSubject = "Extra Battery";
                        sendText = "Extra Battery";
                        composeEmail(new String[]{sendEmail}, sendSubject, sendText);
                    }

                    @Override
                    public void onWarranty() {
                        sendEmail = "battery@shop.example";
                        sendSubject = "1 Year Warranty";
                        sendText = "1 Year Warranty";
                        composeEmail(new String[]{sendEmail}, sendSubject, sendText);

                    }

                    @Override
                    public void onDrone() {
                        sendEmail = "battery@shop.example";
                        sendSubject = "Mini Drone";
                        sendText = "Mini Drone";
                        composeEmail(new String[]{sendEmail}, sendSubject, sendText);
                    }
                });
                praiseDialog.show();
            }
        });
    }

    /**
     * isInChine starts true, so the button stays hidden until a fix arrives. A null country keeps
     * the previous value. Example: country id "US" with a non-Chinese app language gives false, so
     * setShowButton runs.
     */
    XLocationUtils.XLocationListener mXLocationListener = new XLocationUtils.XLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Country country = ReverseGeocodingUtils.getCountry(MyMediaActivity.this, location);
            if (country != null) {
                // The id is lowercased so that "CN" also matches "cn"; a Chinese app language
                // alone also counts as in China.
                String id = country.getId().toLowerCase();
                isInChine = "cn".equals(id) || AppUtils.isChinese();
            }
            if (!isInChine && !isShow) {
                setShowButton();
            }
        }
    };

    /**
     * A visit spends at most one show: once the button is shown, later fixes leave it. Example:
     * English with showCount 9 and clickCount 2 makes showCount 10 and shows the button for the
     * rest of the visit; the next visit finds 10 and keeps it hidden.
     */
    private void setShowButton() {
        if (!LanguageUtils.isEnglish() || showCount >= 10 || clickCount >= 5) {
            button.setVisibility(View.GONE);
        } else {
            isShow = true;
            showCount++;
            ConfigSPUtils.getInstance().setShowCount(showCount);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the updates onCreate started, so no fix reaches the finished screen.
        locationUtils.removeLocationUpdates();
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI offers the message only to apps that handle that
     * scheme. Recipients, subject and body travel as extras.
     */
    public void composeEmail(String[] addresses, String subject, String text) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }
}
