/*
 * Picks the newest last-known location across every provider the LocationManager lists, enabled or
 * not, by collecting the non-null fixes and sorting them by timestamp. Returns null when there is
 * no manager, no provider list or no fix at all.
 */
package org.tordevel.iqkit.util;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

public final class LocationUtils {

    private LocationUtils() {
        throw new AssertionError("No instances.");
    }

    // Newest location first
    private static final Comparator<Location> LOCATION_COMPARATOR = new Comparator<Location>() {
        @Override
        public int compare(final Location lhs, final Location rhs) {
            final long lhsTime = lhs.getTime();
            final long rhsTime = rhs.getTime();
            // Compares the long times directly instead of subtracting them, and puts rhs first to
            // sort in descending order. For example, lhs at 200 and rhs at 100 gives -1, so lhs
            // sorts first. Equal times give 0 and keep their provider order, because
            // Collections.sort is stable.
            return rhsTime < lhsTime ? -1 : (rhsTime == lhsTime ? 0 : 1);
        }
    };

    @Nullable
    public static Location mostRecentLastKnownLocation(@Nullable final LocationManager locationManager) {
        if (locationManager == null) {
            return null;
        }
        // Passing false asks for all providers, including disabled ones, whose cached fix may
        // still be the newest.
        final List<String> providers = locationManager.getProviders(false);
        if (providers == null) {
            return null;
        }
        final ArrayList<Location> locations = new ArrayList<Location>();
        for (final String provider : providers) {
            final Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                locations.add(location);
            }
        }
        if (locations.isEmpty()) {
            return null;
        }
        // After the descending sort, index 0 holds the greatest getTime value.
        Collections.sort(locations, LOCATION_COMPARATOR);
        //noinspection UnnecessaryLocalVariable
        final Location mostRecentLastKnownLocation = locations.get(0);
        return mostRecentLastKnownLocation;
    }

}
