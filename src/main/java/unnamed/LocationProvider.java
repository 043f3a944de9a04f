/*
 * Base for location sources: keeps one shared instance chosen by a stored type and a running flag,
 * and fans every fix and state change out to provider-state listeners and to location listeners
 * kept in priority order. getProvider first runs a one-time detection of the type from the gps
 * source setting and the loadable classes, then createProvider builds the instance. When the type
 * changes, createProvider hands the old listener list over and registers the altitude, A-GPS,
 * compass and coordinate settings, calling append for several so their current values take effect
 * at once. Subclasses supply startProvider, stopProvider, getCurrentState and getLastFix, and pass
 * each new fix through updateFix before notifyListeners so its altitude is corrected first.
 */
package unnamed;

import java.util.Vector;

public abstract class LocationProvider
implements TextListener, ListenerRegistry {

	/**
	 * Types 1 and 4 build a NativeGpsProvider and type 2 builds rw; any other value builds
	 * nothing.
	 */
	public static int providerType = 0;
	
	/**
	 * Added to every altitude in applyAltitude; append accepts only values strictly between -100
	 * and 100.
	 */
	protected static int altitudeOffset = 0;
	private boolean running;
	
	/**
	 * Chosen by the alt_filter setting; null passes altitudes through unfiltered.
	 */
	private WeightedAverageFilter altitudeFilter;
	/**
	 * Set from alt_values by append; 2 makes updateFix try the map sample before the reading's own
	 * altitude.
	 */
	protected int altitudeMode;
	
	public static LocationProvider instance = null;
	
	/**
	 * Time of the last blink toggle; static, so it is shared by every provider.
	 */
	private static long startTimeStamp = 0;
	
	/**
	 * Last state other than 4 seen by updateStatus, used to detect a change into state 1.
	 */
	private static long lastState = 0;

	/**
	 * A Vector of LocationListeners.
	 */
	protected Vector listeners = new Vector(); 

	/**
	 * When not -1, getState returns this instead of getCurrentState; start and stop set it only
	 * for a single notification so listeners see the startup or stop state.
	 */
	private int overrideState = -1;
	
	/**
	 * Notified on every dispatch, in the order they were added.
	 */
	private Vector providerListeners = new Vector();
	
	public void onRefresh() {
	    // nothing to do
	}
	
	public void stop() {
		
		// Repeated stop calls do nothing until start has run again.
		if (!running)
			return;
		
		running = false;
		
		stopProvider();
		// State 7, terminal per isTerminalState, is broadcast once after the subclass has stopped,
		// and then the live state is used again.
		overrideState  = 7;
		notifyStateChange(this);
		overrideState = -1;
	}

	public void start(int criteria, int initialState) {
		if (running)
			return;

		// The initial state is broadcast before the subclass starts. running is set only after
		// startProvider returns, so a start that throws leaves running false and can be retried.
		overrideState = initialState;
		notifyStateChange(this);
		overrideState = -1;
		
		startProvider(criteria);
		running = true;
		
		AppContext.getInstance().startCount++;
	}
	
	public void startDefault(int criteria) {
		// Uses 5 as the state broadcast before startup.
		start(criteria, 5);
	}

	public int getState() {
		return overrideState != -1 ? overrideState : getCurrentState();
	}
	
	public boolean usesOrientation() { return false;}
	
	public boolean hasHeadingSensor() { return false; }
	
	public boolean setHighAccuracy(boolean accuracyOn) {
		return false;
	}

	public boolean setBackgroundMode(boolean on) {
		return false;
	}
	

	/**
	 * Set once a type has been chosen; reset clears it so the next getProvider detects again.
	 */
	protected static boolean initialized = false;
	
	/**
	 * Gets the LocationProvider selected by the "gps source" property and
	 * defines the location related properties.
	 * 
	 * @return the instance of a LocationProvider to be used with all clients.
	 */
	public static LocationProvider getProvider()
	throws ClassNotFoundException, IllegalAccessException,
	InstantiationException {
	    
		// Detection only runs while initialized is false; createProvider returns the existing
		// instance when the type is unchanged.
		initProvider();
        return createProvider(providerType);
	}
	
	public static LocationProvider createProvider(int type)
	throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Vector listeners = null;

        // Switching to another type stops the current instance and keeps its listener list for the
        // replacement.
        if (instance != null && providerType != type)  {
            instance.stop();
            listeners = instance.listeners;
            instance = null;
        }

        if (instance == null) {
            // Set even for an unknown type, which leaves instance null so the method returns null.
            providerType = type;
            initialized = true;
            
            switch (providerType) {
                case 2:
                    // Loading by name means a missing class reaches the caller as
                    // ClassNotFoundException.
                    Class cls = Class.forName("unnamed.rw");
                    instance = (LocationProvider) cls.newInstance();
                    providerType = 2;
                    break;
                case 1:
                    instance = new NativeGpsProvider();
                    providerType = 1;
                    break;
                case 4:
                    instance = new NativeGpsProvider("comm:AT5;baudrate=9600", true);
                    break;
                default:
                    break;
            }

            if (instance != null) {
                // The old listeners are adopted only when the new instance has none of its own, so
                // listeners added by its constructor are kept.
                if (listeners != null && instance.listeners.size() == 0) {
                    // recreated provider
                    instance.listeners = listeners;
                }
                
                Properties.getInstance().register ("alt_adjustment", ""
                        + DeviceInfo.getInstance().getOffset(),
                        new PropertyEntry(
                                72, 3, 2, 
                                "H\u00f6henkorrektur", "Dieser Wert wird zum vom GPS" +
                                " gelieferten H\u00f6henwert addiert. Dadurch kannst du" +
                                " eine permanente Abweichung des H\u00f6henwertes deines" +
                                " GPS korrigieren.", null, instance));
                // agps and use orientation get no append here; rw.startProvider and
                // rw.usesOrientation read them when needed.
                instance.append("alt_adjustment");

                Properties.getInstance().register("agps", "true",
                        new PropertyEntry(8,
                                2, 162,
                                "A-GPS Unterst\u00fctzung", "Durch A-GPS Unterst\u00fczung wird um" +
                                " die Suche der aktuellen Position zu beschleunigen" +
                                " eine Verbindung ins Internet aufgebaut, sofern verf\u00fcgbar." +
                                " Das kann unter Umst\u00e4nden in Abh\u00e4ngigkeit von Ihrem" +
                                " Mobilfunkvertrag Kosten verursachen."));

                Properties.getInstance().register("use orientation", "true",
                        new PropertyEntry(8,
                                2, 2,
                                "Kompass verwenden", "Wenn aktiv wird der magnetische " +
                                "Kompass deines Telefons verwendet, wenn" +
                                " du dich gerade nicht in bewegst. Du erkennst, dass " +
                                "der magnetische Kompass verwendet wird, wenn der " +
                                "Kompass-Richtungspfeil statt blau hellgr\u00fcn blinkt."));

                Properties.getInstance().register("coordinate format", "0",
                        new PropertyEntry(8, 1,
                                2, "Koordinaten Format",
                                "Legt das Standard GPS Koordinatenformat f\u00fcr die " +
                                "Anzeige von Koordinaten fest.",
                                new ListProperty(GeoPoint.formats), instance));

                instance.append("coordinate format");
                
                // The list of choices is index-based: without a sensor, index 1 is the elevation
                // model, which append turns into altitude mode 2.
                String[] choices = DeviceInfo.getInstance().hasSensor ?
                    new String[] {"GPS", "Luftdruck", "H\u00f6henmodell"} :
                    new String[] {"GPS", "H\u00f6henmodell"};

                Properties.getInstance().register("alt_values", "0",
                        new PropertyEntry(8,
                                3, 2,
                                "H\u00f6henwerte ermitteln", "Legt fest, wie die H\u00f6henwerte " +
                                "ermittelnt werden. Bei \"GPS\" wird der H\u00f6henwert aus" +
                                " dem GPS verwendet. Bei \"H\u00f6henmodell\" wird der Wert aus" +
                                " dem H\u00f6hemodell verwendet. Bei \"Luftdruck\" wird die H\u00f6he" +
                                " \u00fcber den barometrischen H\u00f6henmesser ermittelt.",
                                new ListProperty(choices), instance));

                instance.append("alt_values");

                Properties.getInstance().register("alt_filter", "1",
                        new PropertyEntry(8,
                                3, 2,
                                "H\u00f6henfilter", "Legt fest, wie die H\u00f6henwerte " +
                                "gefiltert werden. Bei Starken Filter werden zwar " +
                                "Ausrei\u00dfer besser unterdr\u00fcckt, daf\u00fcr werden geringe " +
                                "Schwankungen der H\u00f6he nicht mehr aufgezeichnet.",
                                new ListProperty(new String[] { "Kein Filter",
                                		"Leichter Filter", "Starker Filter", "Sehr starker Filter"}), instance));

                instance.append("alt_filter");
            }
        }
        
		return instance;
    }
	
	public static int getProviderType() {
		return providerType;
	}
	
	@Override
	public void addLocationListener(LocationListener listener) {
		// Inserts before the first listener whose priority is lower or equal, so the list stays in
		// descending priority and a newcomer goes ahead of equals. Null entries are skipped, and a
		// listener already present stays where it is. Example: priorities 9, 5, 2 plus a new 5
		// gives 9, new 5, 5, 2.
		synchronized(listeners) {
			if (!listeners.contains(listener)) {
				int pos = 0;
				for (pos=0; pos<listeners.size(); pos++) {
					LocationListener l = (LocationListener) listeners.elementAt(pos);
					if (l == null) 
						continue;
					if (l.getPriority() <= listener.getPriority()) {
						break;
					}
				}
					listeners.insertElementAt(listener,pos);
			}
		}
	}

	@Override
	public void removeLocationListener(LocationListener listener) {
		synchronized(listeners) {
			listeners.removeElement(listener);
		}
	}
	
	@Override
	public void addListener(ProviderStateListener listener) {
	    // Duplicates are ignored, so each listener is called once per dispatch.
	    synchronized (providerListeners) {
    	    if (!providerListeners.contains(listener)) {
    	        providerListeners.addElement(listener);
    	    }
	    }
	}

    @Override
    public void removeListener(ProviderStateListener listener) {
        synchronized (providerListeners) {
            providerListeners.removeElement(listener);
        }
    }

    abstract protected void startProvider(int criteria);
	
	abstract protected void stopProvider();
	
	abstract protected int getCurrentState();
	
	abstract public DataMessage getLastFix();
	
    /**
     * Toggles the blink state at most every 500 milliseconds while it is marked dirty.
     */
    public static void toggleBlink() {
        // The 500 ms window is measured from the last toggle; while the state is not marked dirty,
        // nothing toggles and the timestamp stays put.
        long now = System.currentTimeMillis();
        if ((now - startTimeStamp) > 500 && BlinkState.dirty) {
            BlinkState.on = !BlinkState.on;
            BlinkState.dirty = false;
            startTimeStamp = now;
        }
    }
    
    private boolean applyMapAltitude(DataMessage fix) {
        // Returns true only when the map altitude was written, which tells updateFix to skip
        // filtering and the offset.
        MapView mapView = AppContext2.getHost().getMapView();
        
        GeoPoint point = fix.getPosition();
        if (mapView != null && point != null) {
            // The code reads the sample's altitude from index 0 and a quality figure from index 1.
            int[] data = mapView.sample(point);
            int alt = data[0];
            int quality = data[1];
            
            // The map value replaces the reading's altitude when that altitude is not positive or
            // the sample quality is below 40. Example: a reading of 0 with quality 80 takes the
            // map value, while 350 with quality 80 keeps 350 and returns false.
            if (point.getAltitude() <= 0 || quality < 40) {
                point.setAltitude(alt);
                return true;
            }
        }
        
        return false;
    }
    
    private void applyAltitude(DataMessage fix, float offset) {
        if (fix != null && fix.isValid()) {
            GeoPoint point = fix.getPosition();
            int altitude = (int) point.getAltitude();
            int accuracy = (int) fix.getVerticalAccuracy();

            // Integer division makes the weight grow as vertical accuracy shrinks: 10 gives 10, 25
            // gives 4, anything over 100 gives 0, and an unknown 0 gives 1.
            int weight = (accuracy > 0) ? 100 / accuracy : 1;
            
            if (altitudeFilter != null) {
                altitude = altitudeFilter.filter(altitude, weight);
            }
            
            // Clamping happens before the offset. With offset -20, a filtered -5 ends as -20 and a
            // filtered 30 ends as 10.
            if (altitude < 0)
                altitude = 0;

            altitude += offset;
            point.setAltitude(altitude);
        }
    }

    protected void updateFix(DataMessage fix) {
        // In mode 2 a used map altitude is never filtered or offset; every other case goes through
        // filter and offset.
        if (altitudeMode != 2 || !applyMapAltitude(fix)) {
            applyAltitude(fix, altitudeOffset);
        }
    }
	
	public static void reportLastFix() {
	    // Sends the subclass's current reading to every listener; any exception, including one
	    // from getLastFix, is printed and not rethrown.
	    if (instance != null) {
            try {
            	instance.notifyListeners(instance.getLastFix());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
	    }
	}
	
	private void updateStatus() {
	    // State 4 is ignored entirely. Any other state except 1 resets the recorder's counter, and
	    // entering 1 from a different state calls AppContext2.touch once.
	    int state = getState();
	    
        if (state != 4) {
            if (state != 1) {
                LocationRecorder.counter = 0;
            } else if (lastState != state) {
                AppContext2.touch();
            }

            lastState = state;
        }
	}
	
	private void notifyProviderListeners() {
	    // An exception from a provider-state listener is not caught here and ends the dispatch
	    // before any location listener runs.
	    for (int i=0; i<providerListeners.size(); i++) {
	        ProviderStateListener listener = (ProviderStateListener) providerListeners.elementAt(i);
	        listener.onStateChanged();
        }
	}

	protected void notifyListeners(DataMessage fix) {
		dispatchFix(this, fix);
	}
	
	/**
	 * A state change reuses the fix path with a null fix; the provider passed may differ from this
	 * one, or be null.
	 */
	protected void notifyStateChange(LocationProvider provider) {
	    dispatchFix(provider, null);
	}
	
	private void dispatchFix(LocationProvider provider, DataMessage fix) {
		// has side effects !!!!
	    updateStatus();
	    // Status bookkeeping and provider-state listeners run first, on every fix as well as every
	    // state change.
	    notifyProviderListeners();
	    
		LocationListener listener = null;

		for (int idx=0; idx<listeners.size(); idx++) {
			// Each location listener is guarded on its own, so one that throws does not keep later
			// ones from being called; nulls are skipped.
			try {
				listener = (LocationListener) listeners.elementAt(idx);
				if (listener != null) {
				    listener.onProviderUpdate(provider, fix);
			    }	
			}
			catch (Exception e) {
				e.printStackTrace();
			    Logger.error("Notify LocationListener failed! " + listener, e);
			}
		}
	}

	@Override
	public synchronized void append(String name) {
		if (name.equals("alt_adjustment")) {
			int adjustment = Properties.getInstance().getInt("alt_adjustment");
			// Out-of-range values keep the previous offset: 99 is taken, 100 is ignored.
			if ((adjustment<100) && (adjustment>-100))
				altitudeOffset = adjustment;
		}
		else if (name.equals("coordinate format")) {
		    GeoPoint.format = GeoPoint.parseFormat(
		            Properties.getInstance().get("coordinate format"));
		}
		else if (name.equals("alt_values")) {
		    altitudeMode = Properties.getInstance().getInt("alt_values");
		    
		    // Values other than 0, 1 and 2 are stored but change no background mode.
		    switch (altitudeMode) {
                case 0:
                    setBackgroundMode(false);
                    break;
                // Without a sensor, index 1 is the elevation model of case 2.
                case 1:
                    if (DeviceInfo.getInstance().hasSensor) {
                        setBackgroundMode(true);
                        break;
                    }
                    altitudeMode = 2;
                // Falls through so the remapped mode also switches background mode off.
                case 2:
                    setBackgroundMode(false);
                    break;
            }
		}
		else if (name.equals("alt_filter")) {
            // Larger constructor values go with the stronger choices. An unknown value keeps the
            // current filter, and each handled choice replaces the filter object.
            switch (Properties.getInstance().getInt("alt_filter")) {
                case 0: altitudeFilter = null; 
                        break;
                case 1: altitudeFilter = new WeightedAverageFilter(10);        
                        break;
                case 2: altitudeFilter = new WeightedAverageFilter(30);        
                        break;
                case 3: altitudeFilter = new WeightedAverageFilter(100);        
                        break;
            }
		}
	}
    
    public static boolean isTerminalState(int state) {
    	// Only 3 and 7 are terminal; 7 is what stop broadcasts.
    	return state == 3
    		|| state == 7;
    }
    
	/**
	 * Dynamic initialization of created provider. 
	 */
	private static void initProvider() {
	    // An explicit gps source value of 1 maps to type 1 and 2 maps to type 4. Anything else
	    // auto-detects by trying to load cv, then NativeGpsProvider, and falls back to 0.
	    if (!initialized) {
	        providerType = 0;
	        
	        try {
                // which source
                ListProperty gpsSource = new ListProperty(
                        System.getProperty("com.sonyericsson.imei") == null ? 
                                Choices.DEFAULT : Choices.ALT);
                        
                Properties.getInstance().register("gps source", "0",
                        new PropertyEntry(72, 3, 
                                DeviceInfo.getInstance().revision | 2, 
                                "GPS Quelle", 
                                "Gibt an, welche GPS Anbindung verwendet werden soll.",
                                gpsSource, Properties.defaults));

                int srcType = Properties.getInstance().getInt("gps source");
            
                // When DeviceInfo.isVendor(5) holds and no Bluetooth component is found, the
                // stored choice is overridden and auto detection runs.
                if (DeviceInfo.isVendor(5) && 
                        AppContext2.findComponent("Bluetooth") == null) {
                    srcType = 0;
                }
            
                if (srcType == 1) {
                    providerType = 1;
                } else if (srcType == 2) {
                    providerType = 4;
                } else {
                    // auto detection
                    if (providerType == 0) {
	                    try {
		                    Class.forName("unnamed.cv");
		                    providerType = 2;
		                }
	                    catch (Throwable t) {
	                        try {
	                            Class.forName("unnamed.NativeGpsProvider");
	                            providerType = 1;
	                        } 
	                        catch (Throwable t2) {
	                            providerType = 0;
	                        }
	                    }
	                }
                    // Only the auto-detect branch marks detection as done; after an explicit
                    // choice, createProvider sets the flag when it builds the instance.
                    initialized = true;
                }
	        } catch (Exception e) {
	            // A failure is logged and leaves providerType at whatever value was set so far.
	            Logger.error("LocationProvider init", e);
            }
        }
	}
	
	// -----------------------------------------------------------------------
	
	@Override
	public String toString() {
	    return "LocationProvider";
	}
	
	@Override
	public boolean equals(Object obj) {
	    // Equality compares toString text, so any two providers that keep this toString are equal,
	    // as is any object printing the same text.
	    return obj != null ? toString().equals(obj.toString()) : false;
	}
	
	public static void reset() {
	    // Stops the instance and empties its listener list before dropping it, so the next
	    // getProvider detects again and builds with no listeners carried over.
	    initialized = false;
	    if (instance != null) {
	        instance.stop();
            if (instance.listeners != null)
                instance.listeners.removeAllElements();
	        instance = null;
	    }
	}
	
}
