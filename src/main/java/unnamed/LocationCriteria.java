/*
 * Wraps an Android Criteria that the platform source is chosen by, through the package-visible
 * field; each setter writes one requirement into it.
 */
package unnamed;

import android.location.Criteria;

/**
 * What the platform source is chosen by.
 */
public class LocationCriteria {
    final Criteria criteria = new Criteria();

    public void setCostAllowed(boolean allowed) {
        criteria.setCostAllowed(allowed);
    }

    public void setHighAccuracy(boolean high) {
        criteria.setAccuracy(high ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
    }

    public void setAltitudeRequired(boolean required) {
        criteria.setAltitudeRequired(required);
    }

    /** 1 low to 3 high. */
    public void setPowerLevel(int level) {
        // The level goes to Android unchanged.
        criteria.setPowerRequirement(level);
    }
}
