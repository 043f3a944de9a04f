package unnamed;

import java.util.Vector;

/**
 * Search dialog for search for locations and tracks.
 *
 */
public abstract class LocationSearch
        extends Form
        implements CommandListener {

	/**
	 * Bit flag tested in navigateTo: when set, a chosen point goes straight to openResult with no
	 * map source, and no sublayers are loaded in the background.
	 */
	public static int FLAG_DIRECT = 1;
	public static int FLAG_AUTO_SELECT = 2;

	/**
	 * Set only by the no-argument constructor and cleared by clearInstance. Instances built with
	 * flags and a title never register here.
	 */
	private static LocationSearch instance = null;
	/**
	 * Static, so the chosen directory survives hide() and is reselected by the next getInstance()
	 * or setLocations().
	 */
	private static int selectedIndex = 0;


	private static final Command BUTTON_SEARCH = new Command("Suche",
	        4, 1);
	private static final Command BUTTON_NEXT = new Command("Vorblättern",
	        1, 1);
	private static final Command BUTTON_PREV = new Command("Zurückblättern",
	        1, 1);
	private static final Command BUTTON_BACK = App.backCommand;

	private ContentItem nameField;

	ItemList resultList;

	/**
	 * Speichert letzte Suchergebnisse zwischen.
	 */
	SearchResults searchResults;

	private GeoPoint currentPosition;
	private String searchText;
	private final Vector results = new Vector();

	LocationSearch rootScreen = null;
	PointList locationNames = null;
	private boolean waiting = false;
	ChoiceGroup locationChoice = null;
	private int resultOffset = 0;
	private int flags;
	private String title;

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Returns null until a no-argument instance exists. Each call empties the name field and
	 * reselects the remembered directory.
	 */
	public static LocationSearch getInstance() {
		if (instance != null) {
			instance.nameField.setText("");
			// Choice.
			int size = instance.locationChoice.size();
			// The directory list may have shrunk since the index was saved, so an index past the
			// end falls back to 0.
			if (size <= selectedIndex) {
				selectedIndex = 0;
			}

			// Selecting on an empty choice list is skipped.
			if (size > 0) {
				instance.locationChoice.setSelectedIndex(selectedIndex, true);
			}
		}
		return instance;
	}

	/**
	 * Liste der Suchergebnisse wenn mehr als ein Treffer vorliegt.
	 * 
	 * @return null. falls kein Listener angemeldet ist oder nur ein Treffer
	 *         vorliegt. 
	 */
	public static DisplayScreen getResultDisplay() {
		// A single hit returns null, so the caller opens it directly instead of showing a one-line
		// list. Handing the list out also ends the waiting state.
		ItemList result = null;
		if ((instance != null) && (instance.resultList != null)
		        && (instance.resultList.size() > 1)) {
			instance.waiting = false;
			result = instance.resultList;
		}
		return result;
	}

	/**
	 * Entries must be Strings. Each is shown as its last path segment, and the leading slash is
	 * kept. For example, "maps/alps/" loses its trailing slash and becomes "/alps".
	 */
	public void setLocations(final PointList locations) {
		this.locationNames = locations;
		// Make sure our list contains the same amount of items as the source
		// list.
		locationChoice.deleteAll();
		int size = locations.size();
		for (int i = 0; i < size; i++) {
			String entry = (String) locations.elementAt(i);
			if (entry.endsWith("/")) {
				entry = entry.substring(0, entry.length() - 1);
			}
			entry = entry.substring(Math.max(0, entry.lastIndexOf('/')));
			locationChoice.append(entry, null);
		}

		// Clamps the remembered index to the new list size before reselecting it.
		if (locationChoice.size() <= selectedIndex) {
			selectedIndex = 0;
		}
		locationChoice.setSelectedIndex(selectedIndex, true);
	}

	public LocationSearch() {
		this(0, "Ortsliste");
		instance = this;
	}

	public LocationSearch(final int flags, final String title) {
		super("Ortsuche");
		setLayout((Layout) null);
		this.flags = flags;
		this.title = title;
		// Dialogs and background tasks always reach the form through rootScreen.
		rootScreen = this;
		nameField = new ContentItem("Ortsname", "", 32, 1);

		addCommand(BUTTON_SEARCH);
		append(nameField);
		append(new Spacer(5, 5));
		// Localtion choice.
		locationChoice = new ChoiceGroup("Ortsverzeichnis", 1);
		append(locationChoice);
		// resultList must exist before any search finishes, because SearchTask.onFinished writes
		// into it directly.
		resetList();
		addCommand(BUTTON_BACK);
		setCommandListener(this);
	}

	/**
	 * Suche nach Eintrag von außen.
	 */
	public void searchFor(final String searchText) {
		if (searchText != null) {
			this.searchText = searchText;
			startSearch(searchText);
		}
	}

	public void showScreen() {
		App.getDisplay().setCurrent(this);
		this.waiting = false;
	}

	public void setPosition(final GeoPoint position) {
		this.currentPosition = position;
	}

	/**
	 * Clear our result list and set flags for new list.
	 */
	private void resetList() {
		if (resultList != null) {
			resultList.deleteAll();
		}
		// resetList builds a fresh list on every call, so every command and the listener are
		// attached again here. The list type depends on the device vendor.
		final int flags = DeviceInfo.isVendor(5) ? 1
		        : 3;
		resultList = new ItemList(title, flags);
		resultList.setCommandListener(this);
		resultList.setFitPolicy(1);
		resultList.addCommand(BUTTON_BACK);

	}

	/**
	 * A non-null layout marks the form busy. commandAction ignores every command until
	 * SearchTask.onFinished clears it.
	 */
	private void startSearch(final String name) {
		// Zeige "Bitte warten".
		setLayout(new Layout("Suche..."));
		TaskExecutor.execute(new SearchTask(this,name));
	}

	/**
	 * Fills one page of at most 16 entries, moving the searchResults cursor forward. resultOffset
	 * counts the leading paging row (0 or 1), so a selected row minus resultOffset indexes
	 * results.
	 */
	void showResults(final boolean backwards) {
		int idx;
		String title;
		final int MAX_ITEMS = 16;

		resultOffset = 0;

		resetList();
		results.removeAllElements();

		// On the first page, called from SearchTask, the backward row is inserted before any
		// result.
		if (backwards && searchResults.hasPrevious()) {
			resultList.addCommand(BUTTON_PREV);
			resultList.insert(0, BUTTON_PREV.getLabel(), null);
			resultOffset = 1;
		}

		int i = 0;
		while (searchResults.hasNext()) {
			final SearchEntry entry = searchResults.next();
			if (currentPosition != null) {
				final GeoPoint geoPoint = parseLocation(entry.getData());
				// Calculate distance in km an display as postfix.
				final double distance = currentPosition.distanceTo(geoPoint) / 1000.0;
				title = entry.getName();
				final String postfix = "[" + ((int) distance) + "km" + "]";
				MenuItem2 it = new MenuItem2(title, null, postfix);
				resultList.appendItem(it);
			} else {
				resultList.append(entry.getName(), null);
			}

			results.addElement(entry);
			i++;
			if (i == MAX_ITEMS) {
				break;
			}
		}

		// Only one of the two backward-row blocks can run, because they test opposite values of
		// backwards. Either way, results start at row 1.
		if (!backwards && searchResults.hasPrevious()) {
			resultList.addCommand(BUTTON_PREV);
			resultList.insert(0, BUTTON_PREV.getLabel(), null);
			if (resultOffset == 0) {
				resultOffset = 1;
			}
		}

		if (searchResults.hasNext()) {
			resultList.addCommand(BUTTON_NEXT);
			resultList.append(BUTTON_NEXT.getLabel(), null);
		}

		// With FLAG_AUTO_SELECT, a page holding exactly one result skips the list and navigates at
		// once.
		if ((results.size() == 1) && ((flags & FLAG_AUTO_SELECT) > 0)) {
			// Directly do hit! if there is only one result.
			final SearchEntry entry = (SearchEntry) results.elementAt(0);
			final GeoPoint geoPoint = parseLocation(entry.getData());
			navigateTo(geoPoint);
		} else {
			// The count includes paging rows, so icons go on those rows as well.
			idx = resultList.size();
			if (idx > 1) {
				for (int n = 0; n < idx; n++) {
					resultList.setIcon(n, ImageLoader.load("dot.png"));
				}
				resultList.setSelectedIndex(0, true);
			}
			App.getDisplay().setCurrent(resultList);
		}
	}

	/**
	 * Walks the cursor back over the page shown, then by up to 16 entries. Each entry is inserted
	 * at the front, so results keeps list order and lines up with the rows. The cursor ends after
	 * the page, as showResults leaves it.
	 */
	private void showPreviousResults() {
		for (int n = results.size(); n > 0; n--) {
			searchResults.previous();
		}
		resultOffset = 0;
		resetList();
		results.removeAllElements();
		int i = 0;
		while (searchResults.hasPrevious()) {
			final SearchEntry entry = searchResults.previous();
			results.insertElementAt(entry, 0);
			i++;
			if (i == 16) {
				break;
			}
		}

		final int size = results.size();
		for (int n = 0; n < size; n++) {
			final SearchEntry entry = (SearchEntry) results.elementAt(n);
			if (currentPosition != null) {
				final GeoPoint geoPoint = parseLocation(entry.getData());
				// Calculate distance in km an display as postfix.
				final double distance = currentPosition.distanceTo(geoPoint) / 1000.0;
				final int distKm = (int) distance;
				final String postfix = "[" + distKm + "km" + "]";
				resultList.appendItem(new MenuItem2(entry.getName(), null, postfix));
			} else {
				resultList.append(entry.getName(), null);
			}
		}

		if (searchResults.hasPrevious()) {
			resultList.addCommand(BUTTON_PREV);
			resultList.insert(0, BUTTON_PREV.getLabel(), null);
			resultOffset = 1;
		}

		if (searchResults.hasNext()) {
			resultList.addCommand(BUTTON_NEXT);
			resultList.append(BUTTON_NEXT.getLabel(), null);
		}
		for (int n = 0; n < size; n++) {
			searchResults.next();
		}

		final int count = resultList.size();
		if (count > 1) {
			// start with first item.
			resultList.setSelectedIndex(0, true);
		}
		App.getDisplay().setCurrent(resultList);
	}

	/**
	 * Sets waiting, which blocks every command except back until showScreen() or
	 * getResultDisplay() clears it.
	 */
	public void showWaiting() {
		if (DeviceInfo.isVendor(5)) {
			resultList.setLayout(new Layout("Ortsuche"));
		} else {
			resultList.deleteAll();
			resultList.append("Warten...", ImageLoader
			        .load("hourglass.png"));
		}
		App.getDisplay().setCurrent(resultList);
		waiting = true;
		resultOffset = 0;
	}

	/**
	 * Hide dialog.
	 */
	@Override
	public abstract void hide();

	/**
	 * Open a location from a search result.
	 */
	public abstract boolean openResult(MapSource layerUrls,
	        GeoPoint position);

	public abstract MapSource getCurrentMap();

	/**
	 * Parse location part of database entry.
	 */
	private GeoPoint parseLocation(final byte[] data) {
		final String text = new String(data);
		double lat = -1f;
		double lon = -1f;

		final Tokenizer parser = new Tokenizer(text, "(;)");
		try {
			if (parser.hasMoreTokens()) {
				lat = Double.parseDouble(parser.nextToken());
			}

			if (parser.hasMoreTokens()) {
				lon = Double.parseDouble(parser.nextToken());
			}
		} catch (final Exception ioe) {
			Logger.error("Location DB Error " + ioe);
		}

		if ((lat == -1f) || (lon == -1f)) {
			Logger.error("Location DB Error");
		}

		return new GeoPoint(lat, lon, -1);
	}

	/**
	 * Order of checks: a busy layout blocks everything, including back. Back is handled before the
	 * waiting check, so the user can always leave while a load runs.
	 */
	@Override
	public void commandAction(final Command command, final Screen screen) {
		try {
			if (getLayout() != null) {
				return;// Busy.
			}

			if (command == BUTTON_BACK) {
				// This back command from search result list.
				if ((screen == resultList)
				        && (searchText == null)) {
					showScreen();
				} else {
					selectedIndex = locationChoice.getSelectedIndex();
					hide();
				}
				return;
			}

			if (waiting) {
				return;
			}

			if (command == BUTTON_SEARCH) {
				final String name = nameField.getText();
				// A blank name opens the add-point dialog instead of searching.
				if (name.trim().equals("")) {
					new SearchPointDialog(this,
					        "Punkt hinzufügen", null, 0).show();
				} else {
					// Start search process.
					startSearch(name);
				}
				waiting = false;
			} else if (command == BUTTON_NEXT) {
				// Next page.
				showResults(false);
			} else if (command == BUTTON_PREV) {
				// Previous page.
				showPreviousResults();
			} else if (screen == resultList) {
				// Try to open selected entry.
				final int index = resultList.getSelectedIndex();
				// Paging rows are recognised by their label text, not by position.
				if (resultList.getString(index)
				        .equals(BUTTON_NEXT.getLabel())) {
					// Point to next page command -> execute this command
					// directly.
					showResults(false);
				} else if (resultList.getString(index)
				        .equals(BUTTON_PREV.getLabel())) {
					// Point to previous page command -> execute this command
					// directly.
					showPreviousResults();
				} else {
					// Only the inserted leading paging row gives a negative position, and it is
					// ignored.
					final int position = index - resultOffset;
					if (position >= 0) {
						final SearchEntry entry = (SearchEntry) results
						        .elementAt(position);
						final GeoPoint geoPoint = parseLocation(entry.getData());
						navigateTo(geoPoint);
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.errorDialog("0078 Positionieren fehlgeschlagen!", e);
		}
	}

	/**
	 * Navigate to a search result. This function loads location related
	 * sublayers and calls the internal function to open the new map source.
	 */
	void navigateTo(final GeoPoint geoPoint) {
		if ((flags & FLAG_DIRECT) != 0) {
			rootScreen.openResult(null, geoPoint);
		} else {
			final LocationLoadListener callback =
			        new LocationLoadListener(this, geoPoint);
			final OpenTrackTask loader =
			        new OpenTrackTask(this, callback, geoPoint);
			TaskExecutor.execute(loader);
		}
	}
}
