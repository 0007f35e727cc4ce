package com.galvovo.hs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.galvovo.hs.R;
import com.galvovo.hs.utils.ConfigSPUtils;
import com.galvovo.hs.utils.ConnectionUtils;
import com.sun.net.httpserver.HttpServer;
import com.valdelix.baselibrary.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce is static: a click an earlier test left un-idled would
        // swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        PlayInfo.firmwareVer = "";
        ConnectionUtils.configUrl = null;
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("index", 0);
    }

    private static WelcomeActivity start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper until the config request has ended, told by the prompt of message 3. */
    private static AlertDialog awaitPrompt(AlertDialog before) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks and lets the main looper run (the dialogs' buttons act through it). */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String clickAndGetStarted(WelcomeActivity activity, int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsVersionsAndDimsPlayForFourSeconds() {
        WelcomeActivity activity = start();
        TextView version = activity.findViewById(R.id.version_tv);
        View play = activity.findViewById(R.id.play_btn);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("app ver: 3.2.9\t\t", version.getText().toString());
        assertTrue(play.getAlpha() < 1f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_facebook).getVisibility());

        PlayInfo.firmwareVer = "1.0.5";
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("app ver: 3.2.9\t\tfirmware ver: 1.0.5", version.getText().toString());
        assertEquals(1f, play.getAlpha(), 0f);
    }

    @Test
    public void storesAServedConfigAndKeepsItAgainstAMalformedOne() throws Exception {
        String json = "{\"chine_show\":true,\"show\":false,\"show_size\":3,"
                + "\"english\":{\"email\":\"gift@test.example\"},\"japanese\":{\"button_text\":\"\"}}";
        final String[] body = {json};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            ConnectionUtils.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            ConfigSPUtils config = ConfigSPUtils.getInstance();
            config.setShowCount(5);
            start();
            AlertDialog prompt = awaitPrompt(null);
            assertEquals(json, config.getJson());
            assertEquals(0, config.getShowCount());

            body[0] = "{\"show\":";
            config.setShowCount(5);
            start();
            awaitPrompt(prompt);
            assertEquals(json, config.getJson());
            assertEquals(5, config.getShowCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void warrantyPromptShowsThreeTimesAndOkOpensTheChat() {
        WelcomeActivity shownBy = null;
        AlertDialog prompt = null;
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            WelcomeActivity activity = start();
            if (ShadowAlertDialog.getLatestAlertDialog() != prompt) {
                prompt = ShadowAlertDialog.getLatestAlertDialog();
                shownBy = activity;
                shown++;
            }
        }
        assertEquals(3, shown);
        assertEquals("EXTEND PRODUCT WARRANTY TO 90 DAYS!", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(shownBy).getNextStartedActivity().getDataString().startsWith("https://webchat.7moor.com/"));
    }

    @Test
    public void playOpensTheControlScreenByFirmwareOrToastsWhenDenied() {
        WelcomeActivity activity = start();
        click(activity.findViewById(R.id.play_btn));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(getMainLooper()).idle();
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(ControlActivityD60.class.getName(), clickAndGetStarted(start(), R.id.play_btn));
        PlayInfo.firmwareVer = "1.0.5";
        assertEquals(ControlActivity.class.getName(), clickAndGetStarted(start(), R.id.play_btn));
    }

    @Test
    public void mediaHelpAndLearnOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity activity = start();
        assertEquals(MyMediaActivity.class.getName(), clickAndGetStarted(activity, R.id.btn_media));
        assertEquals(HelpImagePageActivity.class.getName(), clickAndGetStarted(activity, R.id.help_btn));
        assertEquals(LearnActivity.class.getName(), clickAndGetStarted(activity, R.id.bnt_learn));
    }

    @Test
    public void supportButtonOpensItsDialogWhoseOkOpensTheChat() {
        WelcomeActivity activity = start();
        click(activity.findViewById(R.id.btn_facebook));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("customer support agent"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://webchat.7moor.com/"));
    }

    @Test
    public void leavingTheStartScreenEndsTheVersionRefresh() {
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
