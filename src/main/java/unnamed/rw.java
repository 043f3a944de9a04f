package unnamed;

/**
 * Location provider that starts a source held as cv with LocationCallbackImpl and turns each
 * reading into a LocationFix, which may be merged with NMEA data. startProvider creates the source
 * once, preferring criteria with cost, high accuracy and altitude when allowed, and otherwise
 * falling back to a source made without criteria. stopProvider drops source, callback and
 * availability flags so the next start creates them again. fixMode, failureCount, noFixCount and
 * lastFix are shared with the callback and NmeaFixTask, which update them on each reading.
 */
public class rw extends LocationProvider
implements Runnable {

    /**
     * Bad readings in a row counted by LocationCallbackImpl; reset on each start and each valid
     * reading.
     */
    public int failureCount;
	/*
	 * Use JSR-179 features
	 */
	cv source;
	
	FlagSet gpsAvailability;
	
	LocationCallback callback;

    int noFixCount;
	/**
	 * Latest accepted fix, used by NmeaFixTask to fill later readings from NMEA data; cleared
	 * after more than ten misses.
	 */
	DataMessage lastFix;

	private Coordinates lastCoordinates;
	
	private boolean usesProviderState;
	
	private boolean gpsActive;

	/**
	 * Controls the cost-allowing criteria and whether createFix uses the reading's course. Starts
	 * false when a system property is set and turns false after the first fallback to a source
	 * without criteria.
	 */
	private boolean agpsAllowed;
	
	private boolean wasActive = false;
	
	/**
	 * 3 while no source runs. startProvider sets 2, and the callback sets 1 or 4 for valid
	 * readings and 2 after repeated failures; LocationFix.getQuality grades only mode 1.
	 */
	int fixMode = 3;
	
	NmeaParser nmeaParser;
	
	public rw() {
        nmeaParser = new NmeaParser();
        agpsAllowed = System.getProperty("com.sonyericsson.imei") == null;
	}

    @Override
    public boolean setHighAccuracy(boolean accuracyOn) {
        return gpsAvailability != null ? gpsAvailability.setHighAccuracy(accuracyOn) : false;
    }
    
    @Override
    public boolean setBackgroundMode(boolean on) {
        return gpsAvailability != null ? gpsAvailability.setBackgroundMode(on) : false;
    }
    
	@Override
	public void onRefresh() {
	    // A hint is shown each time the state leaves 1, found by comparing with the previous
	    // refresh.
	    boolean active = getState() == 1;

	    if (!active && wasActive) {
	        wasActive = false;
	        showGpsHint();
	    }
	    
        wasActive = active;
	}
	
    
    private void showGpsHint() {
        if (gpsAvailability != null) {
            // Only the first matching cause is shown, checked in order: GPS disabled, position not
            // permitted, position unknown.
            if (!gpsAvailability.isGpsEnabled()) {
                Dialogs.show("Hinweis", 
                        "Bitte in den Systemeinstellungen \n das GPS aktivieren!", false);
            } else if (!gpsAvailability.isPositionAllowed()) {
                Dialogs.show("Hinweis", 
                        "Bitte in den Systemeinstellungen f\u00fcr ape@map die Verwendung des GPS erlauben!", false);
            } else if (gpsAvailability.isPositionUnknown()) {
                Dialogs.show("Hinweis", 
                        "Dein Standort konnte nicht ermittelt werden.\n" + 
                        "Am iPhone/iPad ist es notwendig, dass beim Einschalten des GPS eine Netzverbindung vorhanden ist. " + 
                        "Der Flugzeugmodus darf nicht aktiv sein.", false);
            }
        }
    }
    
    private void initAvailability() {
        if (source != null) {
            // Availability flags exist only when the source itself is a FlagSet; otherwise they
            // stay null and the high-accuracy and background calls return false.
            if (source instanceof FlagSet) {
                gpsAvailability = (FlagSet) source;
                showGpsHint();
            }
        }
    }

	@Override
	protected int getCurrentState() {
		cv p = source;
		// With no source the state is 3; otherwise usesProviderState picks the source's status or
		// fixMode.
		return p == null ? 3 : usesProviderState ?
			p.getStatus() : fixMode;
	}

	@Override
	public DataMessage getLastFix() {
		// Builds a new fix from the source's current reading instead of returning lastFix. Gives
		// null when there is no source, no reading, an invalid reading or coordinates near zero.
		DataMessage msg = null;
		cv p;
		p = source;
		if (p != null) {
			LocationReading location = p.getReading();
			if (location != null &&
			    location.isValid()) {
				msg = createFix(location);
			}
		}
		
		return msg;
	}

	@Override
	public boolean usesOrientation() {
	    // A missing or unreadable setting counts as false.
	    boolean compass = false;
	    
	    try {
            compass = Properties.getInstance().getBoolean("use orientation");
        } catch (Exception e) {
            // ignore
        }	    
	    
		return compass;
	}
	
	@Override
	public boolean hasHeadingSensor() {
	    return callback != null;
	}

	@Override
	protected void startProvider(int criteria)  {
		try {
			failureCount = 0;
			
			if (source == null) {
			    
			    CompassConfig config = null;

                // The second configuration argument is true only when direction pointer is not 4
                // and compass is 0; gpsActive later copies isEnabled from it.
                if (4 != 
                    Properties.getInstance().getInt("direction pointer") &&
                    Properties.getInstance().getInt("compass") == 0) {
                    config = new CompassConfig(0, true, 0, 0);
                } else {
                    config = new CompassConfig(0, false, 0, 0);
                }
                
    			LocationCriteria c = new LocationCriteria();
                callback = new LocationCallbackImpl(this);
    			
    			if (agpsAllowed) {
    			    c.setCostAllowed(
    			            Properties.getInstance().getBoolean("agps"));
                    c.setHighAccuracy(true);
                    c.setAltitudeRequired(true);
                    if (DeviceInfo.getInstance().hasFlag(2)) {
                        c.setPowerLevel(3);
                    }
    			    
                    // Criteria ask for high accuracy and altitude, allow cost per the agps
                    // setting, and set power level 3 when device flag 2 is present.
                    source = cv.create(c);
                    
                    initAvailability();
    			}
    			
                // If the preferred request gives nothing, a source without criteria is tried and
                // A-GPS is turned off for this instance, which also stops createFix from using the
                // reading's course.
                if (source == null) {
                    source = cv.create(null);
                    initAvailability();                    
                    agpsAllowed = false;
                }

                if (source == null) {
                    throw new Exception("No LocationProvider found!");
                }
			
				cv p = source;
				p.start(callback, 1, -1, -1);
				fixMode = 2;

                // Reapplied here because setBackgroundMode needs gpsAvailability, which was still
                // null when createProvider first applied alt_values.
                append ("alt_values");
				
				gpsActive = config != null && config.isEnabled();
			} else {
				// A start with an existing source only restarts it with the callback; fixMode
				// moves from 3 to 2, while a mode set by earlier readings is kept.
				cv p = source;
				p.start(callback, 1, -1, -1);
                if (fixMode == 3) {
                    fixMode = 2; 
                }
			}
		} catch (Throwable e) {
			// Any failure, including the missing-source exception, is rethrown unchanged and
			// unchecked, so LocationProvider.start leaves running false.
			throw sneakyThrow(e);
		}
	}


	@Override
	public void run() {
        // notifies the listeners without a fix
        LocationProvider.instance.notifyListeners(null);
	}
	
    public void refreshSource() {
        // Skips the refresh when device flag 4 is set. It holds the same lock as stopProvider and
        // listener registration.
        if (listeners != null) {
            cv p = source;
            synchronized (listeners) {
                if (p != null && 
                        !DeviceInfo.getInstance().hasFlag(4)) {
                    p.refresh();
                }
            }
        }
    }

	@Override
	protected void stopProvider() 
	{
	    synchronized (listeners) {
    	    cv p = source;
    	    if (p != null) {
    	        // The source is refreshed before it is started with a null callback. Every
    	        // reference is then dropped so startProvider creates a new source, and listeners
    	        // get a null fix.
    	        refreshSource();
				p.start(null, 0, 0, 0);
				fixMode = 3;
				
				callback = null;
				source = null;
		        gpsAvailability = null;
				
				LocationProvider.instance.notifyListeners(null);
				AppContext2.touch();
			}
	    }
	}
	
	DataMessage mergeFix(DataMessage fix, NmeaFix nmea) {

	    // Returns the NmeaFix itself, changed in place. It always takes the reading's position,
	    // takes course only in (0, 360], and takes speed and accuracy only when positive, so NaN
	    // or 0 keeps the NMEA value. Example: course 0 keeps the NMEA course, 360 replaces it.
	    nmea.setPosition(fix.getPosition());
	    
	    float course = fix.getCourse();
	    float speed = fix.getSpeed();
	    float accuracy = fix.getAccuracy();
	    
	    if (!Float.isNaN(course)) {
        	if (course > 0 && course <= 360 )
        	    nmea.setCourse(course);
	    }
    	
	    if (!Float.isNaN(speed) && speed > 0)
	        nmea.setSpeed(speed);

	    if (!Float.isNaN(accuracy) && accuracy > 0)
	        nmea.setAccuracy(accuracy);
	    
	    return nmea;
	}
	

    DataMessage createFix(LocationReading location) {
	    DataMessage fix = null;
        Coordinates c = location.getCoordinates();
        
        double lat = c.getLatitude();
        double lon = c.getLongitude();
        // A reading within 0.1 of zero in either latitude or longitude gives null; for example lat
        // 48.1, lon 0.05 is dropped.
        if (!(lat < 0.1 && lat > -0.1 ||
                lon < 0.1 && lon > -0.1)) {
        	// -1 marks an unknown satellite count, used when the extra is absent or not a number,
        	// which makes getQuality grade by accuracy alone.
        	int satellites = -1;
        	String sats = location.getExtra("satellites");
        	if (sats != null) {
        		try {
        			satellites = Integer.parseInt(sats);
        		}
        		catch (Exception e) {
        			/* no value given */
        		}
        	}
        	
    		GeoPoint geoPoint = 
    			new GeoPoint(c);
    		
    		float course = -1;
    		if (agpsAllowed) {
    		    course = location.getCourse();
    		}
    		
    		// JSR-179 delivers NaNs
    		float s = location.getSpeed();
    		float a = c.getAccuracy();
    		float v = c.getVerticalAccuracy();
    		
    		// NaN accuracies become 0, which fails every accuracy test in getQuality and gives
    		// weight 1 in applyAltitude; a NaN speed is kept and mergeFix ignores it.
    		a = Float.isNaN(a) ? 0 : a;
    		v = Float.isNaN(v) ? 0 : v;
    		
    		lastCoordinates = c;
    		
    		int sourceType = location.getSourceType();
            fix = new LocationFix(this, a, v, geoPoint, course, s, 
                    satellites, sourceType);
        }
        
        return fix;
	}

    // rethrows the caught exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is not checked at runtime, so the caught Throwable itself propagates; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
