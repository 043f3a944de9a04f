package unnamed;

/**
 * Plugin for publishing location updates (live tracking).
 */
public class LiveTracker implements TextListener, Runnable, LocationListener {

	private static LiveTracker instance;
	private static GameHost host;
	private boolean live;
	private String liveName;
	private String liveAddress;
	private NmsItem liveMessage;
	private TrackFilter tracker = null;

	public static String getName() {
		return "LiveTracker";
	}

	/**
	 * Starts the plugin: its settings, whose changes it hears.
	 */
	public static void init(GameHost host) {
		LiveTracker.host = host;
		instance = new LiveTracker();
		Properties p = Properties.getInstance();
		p.register("live name", "", new PropertyEntry(128, 0, 10, "Live Tracking Name", "Der Name, unter dem deine Position gesendet wird.", null, instance));
		p.register("live address", "", new PropertyEntry(128, 0, 10, "Live Tracking Adresse", "Die Adresse (http://...), an die deine Position gesendet wird.", null, instance));
		p.register("live intervall seconds", "60", new PropertyEntry(128, 3, 10, "Live Tracking alle XX Sekunden", "Die Position wird höchstens in diesem Zeitabstand gesendet.", null, instance));
		p.register("live intervall meters", "100", new PropertyEntry(128, 3, 10, "Live Tracking alle XX Meter", "Die Position wird gesendet, sobald du dich so weit bewegt hast.", null, instance));
		p.register("live track", "false", new PropertyEntry(128, 2, 10, "Live Tracking", "Sendet deine Position laufend an die Live Tracking Adresse.", PropertyEntry.BOOLEAN_LIMITER, instance));
		instance.append("live track");
	}

	/**
	 * Releases the references held by this plugin.
	 */
	public static void unload(GameHost host) {
		LiveTracker.host = null;
		LiveTracker.instance = null;
	}

	/**
	 * Reacts on changed live tracking settings.
	 */
	@Override
	public synchronized void append(String key) {
		if (key.equals("live track")) {
			// Any value other than exactly "true" turns live tracking off.
			live = "true".equals(Properties.getInstance().get(key));
			liveName = Properties.getInstance().get("live name");
			liveAddress = Properties.getInstance().get("live address");
			ListenerRegistry listeners = host.getListeners();
			if (listeners != null) {
				if (live) {
					// Creates the filter before it is registered, so a null tracker is never
					// added.
					getTracker();
					listeners.addLocationListener(tracker);
				} else {
					// May pass null if tracking was never enabled, since the tracker is created
					// lazily.
					listeners.removeLocationListener(tracker);
				}
			}
		}
	}

	/**
	 * Called when location changes. Valid locations are published
	 * if live tracking is enabled and an address is set.
	 */
	@Override
	public void onProviderUpdate(LocationProvider provider, final DataMessage msg) {
		// Only updates from a provider in state 1 with a valid message and position are used.
		if (provider != null && provider.getState() == 1) {
			if (msg != null) {
				if (msg.isValid()) {
					final GeoPoint location = msg.getPosition();
					if (location.isValid()) {
						if (live) {
							if (liveAddress != null && liveAddress.length() > 0) {
								synchronized (this) {
									// Each update replaces the pending message, so a slow send
									// publishes only the latest position.
									liveMessage = new NmsItem(2, null, liveAddress, liveName, location);
								}
								// Sending happens on the executor, not on the location callback
								// thread.
								TaskExecutor.execute(this, 3457);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the update mode requested by this listener.
	 */
	@Override
	public int getPriority() {
		return 1;
	}

	/**
	 * Sends the last received update as net message.
	 */
	@Override
	public void run() {
		try {
			synchronized (this) {
				if (liveMessage != null) {
					// Sending while holding the lock blocks onProviderUpdate from replacing
					// liveMessage mid-send.
					liveMessage.getResult();
				}
			}
		} catch (Exception ex) {
			Logger.error("Live tracking error", ex);
		}
	}

	/**
	 * Returns the location filter created with the configured
	 * live interval settings.
	 */
	public LocationListener getTracker() {
		// Interval settings are read once; later changes need a new tracker.
		if (tracker == null) {
			// Setting is in seconds; the filter gets milliseconds, so 30 becomes 30000.
			int minInterval = Properties.getInstance()
					.getInt(("live intervall seconds")) * 1000;
			int minDistance = Properties.getInstance()
					.getInt(("live intervall meters"));
			tracker = new TrackFilter(this, minInterval, minDistance);
		}

		return tracker;
	}

	@Override
	public String toString() {
		return "Live Tracking";
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null ? toString().equals(obj.toString()) : false;
	}

}
