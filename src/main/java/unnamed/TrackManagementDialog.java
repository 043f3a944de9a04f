/*
 * Central track menu whose start methods, and outside listeners, select an action through a
 * one-shot pending command. Each start method sets pendingCommand and calls handleCommand with
 * selectCommand. handleCommand takes the command, resetting it to -1, offers it to the
 * CallbackQueue first and otherwise opens the matching dialog or task. Those helpers call back
 * through owner/self into the abstract hooks loadTrack, saveTrack, setTrack, showTrack and
 * acceptPoint, so subclasses supply the actual track and map handling. Track filter settings are
 * registered once per process through initFilterProperties, unless resetFilters clears the guard.
 */
package unnamed;

import java.io.IOException;

public abstract class TrackManagementDialog
{
	private static final Command cancelCommand = App.cancelCommand;
	private static final Command selectCommand = new Command("Auswahl", 4, 2);
	/**
	 * The SRTM and GPX commands are the extra commands of OpenTrackDialog. It compares against
	 * these instances to tell which one was triggered.
	 */
	static final Command srtmCommand = new Command("Mit SRTM-Höhen adjustieren", 8, 10);
	static final Command gpxCommand = new Command("Als GPX Datei speichern", 8, 11);

	private static int counter = 0;
	private static boolean filtersDefined = false;

	private boolean initialized;
	private CallbackQueue listener;
	private boolean active;
	/**
	 * Codes stored in pendingCommand. They must stay distinct and non-negative, because
	 * takePendingCommand treats any negative value as none.
	 */
	private int cmdOne = 1, cmdTwo = 2;
	int cmdOpen = 3;
	private int cmdCancelTrack = 4;
	int cmdEdit = 5;
	private int cmdAddPoint = 6, cmdNewTrack = 7;
	private int cmdContinue = 8, cmdFinish = 9;
	private boolean busy = false;

	/**
	 * Always equals this. Helper classes use owner.self and owner interchangeably.
	 */
	final TrackManagementDialog self;
	private GameHost frame;

	public TrackManagementDialog(CallbackQueue listener, GameHost frame)
	{
		this.listener = listener;
		this.self = this;
		this.frame = frame;
	}

	public void back()
	{
		App.goBack();
	}

	public static String getTracksDir() throws IOException, TrackException
	{
		return AppContext2.getHost().getDirectory("tracks");
	}

	public static void resetFilters()
	{
		filtersDefined = false;
	}

	public void onFinish()
	{
	}

	public void startOpenTrack()
	{
		this.active = true;
		// busy is cleared here because handleCommand ignores selectCommand while busy is true.
		this.busy = false;
		// onShow runs only while initialized is false, and nothing shown sets it, so it runs on
		// every call.
		if(!initialized)
		{
			onShow();
		}
		pendingCommand = cmdOpen;
		handleCommand(selectCommand, this);
	}

	public void startNewTrack()
	{
		this.active = true;
		this.busy = false;
		if(!initialized)
		{
			onShow();
		}
		pendingCommand = cmdEdit;
		handleCommand(selectCommand, this);
	}

	/** Opens the Track settings (OpenPropertiesTask). */
	public void startProperties()
	{
		this.busy = false;
		pendingCommand = cmdNewTrack;
		handleCommand(selectCommand, this);
	}

	public void startContinue()
	{
		this.busy = false;
		if(!initialized)
		{
			onShow();
		}
		pendingCommand = cmdContinue;
		handleCommand(selectCommand, this);
	}

	private int pendingCommand = -1;

	/**
	 * Returns the pending code and clears it, so each code is acted on once: after startOpenTrack
	 * the first call gives 3 and the next gives -1.
	 */
	public int takePendingCommand()
	{
		int result;
		if(pendingCommand >= 0)
		{
			result = pendingCommand;
			pendingCommand = -1;
		}
		else
		{
			result = -1;
		}
		return result;
	}

	public void handleCommand(Command c, Object o)
	{
		if(c == selectCommand)
		{
			String tracksDir;
			if(!busy)
			{
				int cmd = takePendingCommand();
				// A listener that returns true from fire claims the command and stops the local
				// handling.
				if(listener != null && listener.fire(cmd))
				{
					// handled by listener
				}
				else if(cmd == cmdContinue)
				{
					// The dialog is pre-filled with a date stamp as the track name. It accepts up
					// to 128 characters with constraint 1.
					NewTrackDialog dlg = new NewTrackDialog(this, "Start Track", "Name", TrackUtils.dateStamp(), null, 128, 1);
					dlg.showDialog();
				}
				else if(cmd == cmdOne || cmd == cmdTwo)
				{
				}
				else if(cmd == cmdOpen || cmd == cmdEdit)
				{
					try
					{
						// Without a tracks directory no browser opens. The failure is only logged
						// as a hint.
						tracksDir = getTracksDir();
					}
					catch(Exception ex)
					{
						Logger.hint("getTracksDir failed! " + ex);
						return;
					}
					// The chosen code becomes the dialog's mode, which later tells TrackLoadTask
					// whether to edit or open.
					OpenTrackDialog dlg = new OpenTrackDialog(this, tracksDir, new Command[]{srtmCommand, gpxCommand}, cmd);
					dlg.open();
				}
				else if(cmd == cmdCancelTrack)
				{
					this.showMap();
					self.back();
				}
				else if(cmd == cmdAddPoint)
				{
					createPoint(self, null);
				}
				else if(cmd == cmdNewTrack)
				{
					TaskExecutor.execute(new OpenPropertiesTask(this));
				}
				else if(cmd == cmdFinish)
				{
					this.updateView();
					self.back();
				}
			}
		}
		else if(c == cancelCommand)
		{
			// handle back command here
			back();
		}
	}

	public static void showAddPointDialog()
	{
		// Static entry with no owner: the AddPointDialog then returns to the screen that was
		// current when it opened.
		createPoint((TrackManagementDialog) null, null);
	}

	public static void createPoint(TrackManagementDialog owner, Runnable nextTask)
	{
		// The new point starts at the current map centre, and the current screen is remembered for
		// the dialog's return.
		GeoPoint here = AppContext2.getHost().getMapView().getCenter();
		Screen prev = App.getDisplay().getCurrent();

		AddPointDialog dialog = new AddPointDialog("Punkt hinzufügen", here, 1, owner, prev, nextTask);
		// This single field is the label that AddPointDialog reads as texts[0].
		dialog.addField("Beschreibung", null, 99, 1);
		dialog.show();
	}

	public void onShow()
	{
	}

	@Override
	public String toString()
	{
		return "TrackManagementDialog(" + super.toString() + ")";
	}

	private void updateState(boolean display)
	{
	}

	public void refreshState()
	{
		updateState(true);
	}

	abstract public void updateView();

	abstract public void setTrack(Track track);

	abstract public boolean acceptPoint(MapSource mapSource, GeoPoint p);

	abstract public void showTrack(Track track);

	abstract public void showMap();

	abstract public MapSource getCurrentWay();

	public static void initFilterProperties()
	{
		// The guard makes repeated calls cheap. If any register call throws, the guard stays false
		// and the next call tries all six again.
		if(!filtersDefined)
		{
			try
			{
				// One limiter built with 10 and 100000 is shared by the interval, distance,
				// auto-save and track-length entries.
				IntRangeLimiter filter = new IntRangeLimiter(10, 100000, false);
				Properties.getInstance().register("use filter",
						"true", new PropertyEntry(2, 2, 10, "Track filtern", "Der Filter eliminiert fehlerhafte Punkte beim Aufzeichnen eines Tracks. Bei Geräten mit schlechtem GPS kann das auch dazu führen, dass zu viele Punkt verworfen werden, so dass es sinnvoll sein kann den Filter zu deaktivieren."));
				Properties.getInstance().register("record intervall seconds",
						"600", new PropertyEntry(2, 3, 2, "Trackpunkt alle XX Sekunden",
								"Der nächste Track-Punkt wird mindestens in diesem Zeitintervall aufgezeichnet, wenn nicht bereits vorher der bei \"Trackpunkt alle XX Meter\" eingestellte Distanzwert übeschritten wurde.", filter));
				Properties.getInstance().register("record intervall meters",
						"30", new PropertyEntry(2, 3, 2, "Trackpunkt alle XX Meter",
								"Der nächste Track-Punkt wird spätestens aufgezeichnet, wenn dieser Distanzunterschied erreicht wird, wenn nicht bereits vorher der bei \"Trackpunkt alle XX Sekunden\" eingestellte Zeitwert überschritten wurde.", filter));
				Properties.getInstance().register("auto save points",
						"20", new PropertyEntry(2, 3, 2, "Auto Speicher Intervall",
								"Der Track wird automatisch gespeichert sobald wieder die hier eingestellte Zahl von neuen Trackpunkten erreicht wurde.", filter));
				Properties.getInstance().register("auto track length",
						"50", new PropertyEntry(2, 3, 10, "Spurlänge in Punkten", "Zur besseren Orientierung wird auch, wenn du gerade keinen Track aufzeichnest, das letzte Stück deiner Bewegung auf der Karte angezeigt. In apemap wird das als Spur bezeichnet. Die Spur enthält maximal diese Anzahl von aufgezeichneten Punkten. Bei der Aufzeichnung der Punkte für die Spur gelten die selben Kriterien/Parameter, wie bei der Trackaufzeichnung.", filter));
				Properties.getInstance().register("auto track mode",
						"1",
						new PropertyEntry(2, 3, 10, "Spur anzeigen",
								"Legt fest, unter welchen Bedingungen die \"Spur\" angezeigt werden soll (Eine Erklärung für den Begriff \"Spur\" findest du in der Hilfe der Eigenschaft \"Spurlänge in Punkten\".", new ListProperty(Choices.ALL)));

				filtersDefined = true;
			}
			catch(Exception ex)
			{
				Logger.hint("0100 Track - Creating properties failed! " + ex);
			}
		}
	}

	abstract public void loadTrack(String absPath, Track track);

	abstract public void saveTrack(String absPath);

	public void showStartTrackDialog()
	{
		// The current screen is handed over so that ContinueTrackDialog can return to it on every
		// path.
		Screen old = App.getDisplay().getCurrent();
		ContinueTrackDialog dlg = new ContinueTrackDialog(this,
				"Start Track", "Name", TrackUtils.dateStamp(),
				"Oder alten Track fortsetzen",
				128, 1, old);
		dlg.showDialog();
	}
}
