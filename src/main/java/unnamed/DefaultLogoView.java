/*
 * Adds nothing to MapViewBase; the constructor only passes the app and owner widget on.
 */
package unnamed;

public class DefaultLogoView extends MapViewBase {

	public DefaultLogoView(MapView3 app, Widget owner) {
		super(app, owner);
	}
}
