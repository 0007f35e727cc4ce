package com.galvovo.hs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvovo.hs.R;
import com.galvovo.hs.app.MyApplication;
import com.galvovo.hs.utils.ConfigSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyMediaActivityTest.CountryGeocoder.class)
public class MyMediaActivityTest {

    /** A geocoder that places every location in the country of countryCode. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        static String countryCode;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode(countryCode);
            return Collections.singletonList(address);
        }
    }

    private MyMediaActivity activity;

    @Before
    public void englishWithNoCounts() {
        Locale.setDefault(Locale.US);
        // The counts' singleton outlives a test.
        ConfigSPUtils.getInstance().setShowCount(0);
        ConfigSPUtils.getInstance().setClickCount(0);
    }

    /** The promo button: the last view MyMediaActivity adds to the content root. */
    private View openAlbumAt(String countryCode) {
        CountryGeocoder.countryCode = countryCode;
        activity = Robolectric.buildActivity(MyMediaActivity.class,
                MyMediaActivity.intent(MyApplication.getInstance(), MyApplication.SAVE_PATH)).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.7);
        location.setLongitude(-74.0);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void promoButtonOutsideChinaOpensTheDialogWhoseChoiceComposesTheEmail() {
        View button = openAlbumAt("US");
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_battery).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"battery@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Extra Battery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(1, ConfigSPUtils.getInstance().getClickCount());
    }

    @Test
    public void promoButtonStaysHiddenInChinaAndPastTheShowLimit() {
        assertEquals(View.GONE, openAlbumAt("CN").getVisibility());
        ConfigSPUtils.getInstance().setShowCount(10);
        assertEquals(View.GONE, openAlbumAt("US").getVisibility());
    }

    @Test
    public void aFixAfterTheAlbumClosedSpendsNoShow() {
        CountryGeocoder.countryCode = "US";
        MyMediaActivity closed = Robolectric.buildActivity(MyMediaActivity.class,
                MyMediaActivity.intent(MyApplication.getInstance(), MyApplication.SAVE_PATH)).setup().pause().stop().destroy().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) closed.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ConfigSPUtils.getInstance().getShowCount());
    }
}
