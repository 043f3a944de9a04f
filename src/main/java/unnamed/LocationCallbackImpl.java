/*
 * Handles each reading delivered to an rw owner. While a provider instance exists, it advances the
 * blink state and passes the compass orientation to the recorder. A valid reading is handed to
 * TaskExecutor.execute inside an NmeaFixTask; bad readings are counted instead, and the third in a
 * row hands the owner itself over, whose run notifies listeners with no fix. Without a provider
 * instance, the owner's source is started with a null callback and all its source references are
 * dropped.
 */
package unnamed;

class LocationCallbackImpl extends LocationCallback {
    
    final rw owner;
    
    LocationCallbackImpl(rw owner) {
        this.owner = owner;
    }

    @Override
    public void onLocation(cv provider, LocationReading location) {
        Coordinates fix = null;
        
        if (LocationProvider.instance != null) {
            LocationProvider.toggleBlink();

            try {
                if (LocationRecorder.isRecording()) {
                    LocationRecorder.record(CompassConfig.getInstance().getOrientation());
                }
            } catch (Exception e) {
                // ignore
            }

            if (location != null) {
                try {
                    fix = location.getCoordinates();
                } catch (Exception e) {
                    // ignore
                }
                // A reading counts only if its coordinates could be read and it reports itself
                // valid; success resets the streak of bad readings.
                if (fix != null && location.isValid()) {
                    owner.failureCount = 0;
                    // A network reading is shown as mode 4, any other valid reading as mode 1.
                    owner.fixMode = location.getSourceType() == 
                        LocationReading.NETWORK ?
                        4 : 1;
                    TaskExecutor.execute(new NmeaFixTask(owner, location), 123);
                } else {
                    // The first two bad readings in a row only raise the counter and pause
                    // briefly; the third resets it to 0, sets fixMode 2 and passes the owner on.
                    if (owner.failureCount < 2) {
                        owner.failureCount++;
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            // ignore
                        }
                    } else if (LocationProvider.instance != null) {
                        owner.failureCount = 0;
                        owner.fixMode = 2;
                        TaskExecutor.execute((rw) LocationProvider.instance, 123);
                    }
                }
            } else if (provider == null) {
                LocationProvider.instance.notifyStateChange(null);
            } else if (LocationProvider.instance != null) {
                LocationProvider.instance.notifyStateChange(LocationProvider.instance);
            }
        } else if (owner.source != null) {
            owner.source.start(null, 0, 0, 0);
            owner.fixMode = 3;
            
            owner.callback = null;
            owner.source = null;
            owner.gpsAvailability = null;
        }
    }
}
