/*
 * File browser titled "Track auswählen" over the tracks directory. It lists .trk, .pk and .gpx
 * files and passes subclasses' extra commands to FileBrowser.
 */
package unnamed;

public abstract class TrackSelectDialog extends FileBrowser
{
	private static final String[] trackSuffixes = new String[] { ".trk", ".pk", ".gpx" }  ;
	private static final String[] gpxSuffixes = new String[] { ".trk", ".gpx" };
	 
	public TrackSelectDialog(String tracksDir, Command[] addCommands)
	{
       super("Track auswählen", tracksDir, 31, trackSuffixes, new TrackLabelFormatter(), addCommands);
	}
}
