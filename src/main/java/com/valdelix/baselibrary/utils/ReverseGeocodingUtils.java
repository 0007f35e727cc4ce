package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.valdelix.baselibrary.model.Country;

import java.util.List;
import java.util.Locale;

public class ReverseGeocodingUtils {

    /**
     * The country of the location through android's Geocoder, or null when there is no location,
     * no geocoder service, no address or no country code.
     */
    public static Country getCountry(Context context, Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.US)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                String code = addresses.get(0).getCountryCode();
                if (!ObjectUtils.isEmpty(code)) {
                    return new Country(code);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }
}
