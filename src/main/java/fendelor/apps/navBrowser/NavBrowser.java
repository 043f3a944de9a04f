package fendelor.apps.navBrowser;

import android.os.Build;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

import unnamed.App;
import unnamed.DeviceInfo;
import unnamed.GameHost;
import unnamed.GraphicsHelper;
import unnamed.LocationProvider;
import unnamed.Logger;
import unnamed.MapCanvas;
import unnamed.MapView;
import unnamed.Menu;
import unnamed.Messages;
import unnamed.Properties;
import unnamed.Renderer;
import unnamed.TaskExecutor;
import unnamed.ViewManager;

/**
 * The launcher: starts the program and is the host that its parts reach.
 */
public class NavBrowser extends MIDlet implements GameHost
{
	public static NavBrowser instance;
	/** The map, the program's main screen. */
	public MapCanvas mainScreen;
	/** A device's own drawing modes; none here. */
	public GraphicsHelper helper;
	/** The tools over the map. */
	public Renderer gui;
	private final Menu mainMenu = new Menu();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		TaskExecutor.reset();
		LocationProvider.reset();
		ViewManager.getInstance(this);
		App.start(this);
		Logger.setLogFile(Messages.joinPath(getDirectory("app"), "navlog.txt"));
		DeviceInfo.getInstance();
		Properties.load(Messages.joinPath(getFilesDir().getPath(), "settings.properties"));
	}

	@Override
	public String getDirectory(String kind)
	{
		return "tracks".equals(kind) ? Messages.joinPath(getFilesDir().getPath(), "tracks") : getFilesDir().getPath();
	}

	@Override
	public String getProperty(String key)
	{
		return "SdkVersion".equals(key) ? String.valueOf(Build.VERSION.SDK_INT) : "Model".equals(key) ? Build.MODEL : null;
	}

	@Override
	public int getFeatures()
	{
		return 4 | 128;
	}

	@Override
	public Menu getMainMenu()
	{
		return mainMenu;
	}

	@Override
	public MapView getMapView()
	{
		return mainScreen;
	}

	@Override
	public void resume()
	{
		try {
			LocationProvider.getProvider().startDefault(0);
		} catch (Exception e) {
			Logger.error("GPS start", e);
		}
	}

	@Override
	public void update()
	{
		if (LocationProvider.instance != null) LocationProvider.instance.stop();
	}

	@Override
	public boolean isRunning()
	{
		return LocationProvider.instance != null && !LocationProvider.isTerminalState(LocationProvider.instance.getState());
	}

	@Override
	public boolean isAvailable()
	{
		return LocationProvider.instance != null && LocationProvider.instance.getState() == 1;
	}

	@Override
	public LocationProvider getLocationService()
	{
		return LocationProvider.instance;
	}

	@Override
	protected void startApp()
	{
	}

	@Override
	protected void pauseApp()
	{
	}

	@Override
	protected void destroyApp(boolean unconditional)
	{
		Logger.close();
	}
}
