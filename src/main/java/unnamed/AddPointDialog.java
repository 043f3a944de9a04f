/*
 * Collects a position and an optional label for a new waypoint, then hands them to the track
 * manager. Cancel only leaves the screen. OK leaves the screen first and then adds a TrackPoint,
 * which carries the given callback.
 */
package unnamed;

final class AddPointDialog extends Dialog2
{
	final TrackManagementDialog owner;
	final Screen previous; final Runnable callback;

	AddPointDialog(String title, GeoPoint point, int index, TrackManagementDialog owner,
			Screen previous, Runnable callback)
	{
		super(title, point, index);
		this.owner = owner;
		this.previous = previous;
		this.callback = callback;
	}

	@Override
	public void commandAction(Command command, Screen screen)
	{
		if(command == cancelCommand)
		{
			// With no owning TrackManagementDialog, as when opened through showAddPointDialog, the
			// screen captured at creation is restored instead.
			if(owner != null)
			{
				owner.back();
			}
			else
			{
				App.getDisplay().setCurrent(previous);
			}
		}
		else if(command == okCommand && isAcceptable())
		{
			GeoPoint point = getPoint();
			String label;
			
			if(point != null)
			{
				String[] texts = getTexts();
				// An empty or missing first field gives a point with no label, so setTags leaves
				// its tags null.
				if (texts.length > 0 && texts[0].length() > 0)
				{
					label = texts[0];
				}
				else label = null;
				
				point = getPoint();
	
				// The screen is left before addWaypoint runs, so whatever the callback shows is
				// not covered by this dialog.
				if(owner != null)
				{
					owner.back();
				}
				else
				{
					App.getDisplay().setCurrent(previous);
				}
	
				TrackPoint marker = new TrackPoint(point, label, null);
				AppContext2.getHost().getTrackManager().addWaypoint(marker, callback);
			}
		}
	}
}
