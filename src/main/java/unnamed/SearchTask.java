/*
 * Searches for a name in the directory picked in the owner's location choice, as a background
 * step, then shows the result list, a no-hits line or an error dialog.
 */
package unnamed;

/**
 * Execute search in a bacground thread and display result.
 */
class SearchTask extends BackgroundTask {
	
	final LocationSearch owner;
	SearchTask(LocationSearch owner, String name) {
		super();
		this.owner = owner;
		this.name = name;
	}
	
	String name;
	String resolvedUrl;
	
	@Override
	public void doWork() {
		final String entry = (String) owner.locationNames.elementAt(owner.locationChoice.getSelectedIndex());
		resolvedUrl = entry;
		// Entries ending in pk or PK stay as they are, and others get a trailing slash, so
		// "maps/x" becomes "maps/x/".
		if (!(resolvedUrl.endsWith("/") || resolvedUrl.endsWith("pk") || resolvedUrl.endsWith("PK"))) {
			// Append missing separator.
			resolvedUrl += '/';
		}
		owner.searchResults = SearchFactory.search(resolvedUrl, name);
	}
	@Override
	public void onFinished() {
		// Clearing the layout ends the busy state that commandAction checks.
		owner.setLayout((Layout) null);
		if (error == null) {
			final SearchResults sr = owner.searchResults;
			if (sr == null || !sr.hasNext()) {
				owner.resultList.deleteAll();
				owner.resultList.append("Keine Treffer'"
						+ name + "'", null);
				App.getDisplay().setCurrent(owner.resultList);
			} else {
				owner.showResults(true);
			}
		} else {
			
			owner.hide();
			
			if ((resolvedUrl != null) && (resolvedUrl.indexOf("net") != -1)) {
				Logger.errorDialog("Verbindungsfehler:", error);
			} else {
				
				Logger.errorDialog("Suchefehler:", error);
			}
		}
	}
	
}
