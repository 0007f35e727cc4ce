/*
 * Wraps a private SharedPreferences file named "Config" that keeps one JSON string and two
 * counters, one for shows and one for clicks. getInstance hands out one shared instance, created
 * on first use. Reads fall back to a built-in default JSON or to 0 when nothing has been stored.
 * Writes use apply(), so they are queued and saved in the background.
 */
package com.galvovo.hs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.baselibrary.utils.AppUtils;

public class ConfigSPUtils {

    private SharedPreferences sp;
    private static ConfigSPUtils instance;
    /**
     * Used until updateJson stores another string; it holds display flags, a size value and text
     * blocks for English and Japanese.
     */
    private static final String DEFAULT_CONFIG_JSON =
            "{\n" +
                    "    \"chine_show\":false,\n" +
                    "    \"show\":true,\n" +
                    "    \"show_size\":10,\n" +
                    "    \"english\":{\n" +
                    "        \"button_text\":\"Get $30 Refund\",\n" +
                    "        \"button_text_720\":\"Get Free Battery\",\n" +
                    "        \"dialog_message\":\"To CLAIM it,send “Get $30 Refund” to us\",\n" +
                    "        \"dialog_message_720\":\"To CLAIM it,send “Free Battery” to us\",\n" +
                    "        \"email\":\"gift@shop.example\",\n" +
                    "        \"email_title\":\"Get $30 Refund\",\n" +
                    "        \"email_title_720\":\"Get Free Battery\",\n" +
                    "        \"email_message\":\"Hi,Claim $30 GIFT CARD now if you already shared your honest review on product page. Provide below information to Claim it now!\\n 1. Your Order ID.\\n 2. A screenshot or link of your review if you have.\\n 3. Your address to receive it.\\n Click SEND to send the email to us!\",\n" +
                    "         \"email_message_720\":\"Hi,Claim A FREE DRONE BATTERY  now if you already shared your honest review on product page. Provide below information to Claim it now!\\n 1. Your Order ID.\\n 2. A screenshot or link of your review if you have.\\n 3. Your address to receive it.\\n Click SEND to send the email to us!\"\n" +
                    "    },\n" +
                    "    \"japanese\":{\n" +
                    "        \"button_text\":\"\",\n" +
                    "        \"dialog_message\":\"メールを送信して、無料でバッテリーをもらう\",\n" +
                    "        \"email\":\"gift@shop.example\",\n" +
                    "        \"email_title\":\"\",\n" +
                    "        \"email_message\":\"バッテリー無料\"\n" +
                    "    }\n" +
                    "}\n";

    /**
     * The application context from AppUtils must be available when the first instance is made.
     */
    public ConfigSPUtils() {
        sp = AppUtils.getApplicationContext()
                .getSharedPreferences("Config", Context.MODE_PRIVATE);
    }


    /**
     * The string is stored as given, with no parsing, so getJson returns whatever was last
     * written, even if it is not valid JSON.
     */
    public void updateJson(String json) {
        sp.edit().putString("CONFIG_JSON", json).apply();
    }


    public String getJson() {
        return sp.getString("CONFIG_JSON", DEFAULT_CONFIG_JSON);
    }

    /**
     * Returns 0 until setShowCount has been called once.
     */
    public int getShowCount() {
        return sp.getInt("SHOW_COUNT", 0);
    }

    public void setShowCount(int value) {
        sp.edit().putInt("SHOW_COUNT", value).apply();
    }


    public int getClickCount() {
        return sp.getInt("CLICK_COUNT", 0);
    }

    public void setClickCount(int value) {
        sp.edit().putInt("CLICK_COUNT", value).apply();
    }


    /**
     * Later calls return the same object, so all callers share one SharedPreferences handle.
     */
    public static ConfigSPUtils getInstance() {
        if (instance == null) {
            instance = new ConfigSPUtils();
        }
        return instance;
    }
}
