package javax.microedition.midlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Vector;

import unnamed.App;
import unnamed.Command;
import unnamed.Screen;

/**
 * The app's bridge from the J2ME MIDlet life cycle to an Android Activity.
 */
public abstract class MIDlet extends Activity
{
	/** The running instance. */
	public static MIDlet a;

	/** The screen shown as dialog 0. */
	public static Screen b;

	/** The running instance's context. */
	public static Context a()
	{
		// null before the first onCreate.
		return a;
	}

	/** 0 in portrait, 1 in landscape. */
	public static int h()
	{
		// Any orientation but landscape counts as portrait.
		return a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}

	/** Multi-touch available. */
	public static boolean f_()
	{
		return a.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}

	/** Closes the options menu. */
	public static void c()
	{
		if(a != null) a.closeOptionsMenu();
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set inside super.onCreate of the subclass, before its own onCreate body runs.
		a = this;
		// a dialog of an earlier activity is gone with it
		b = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// startApp runs after the activity has resumed, pauseApp before it pauses, destroyApp
		// before it is destroyed.
		startApp();
	}

	@Override
	protected void onPause()
	{
		pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		destroyApp(true);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0, and only while a screen is set; else no dialog.
		return id == 0 && b != null ? (Dialog)b.getContent() : null;
	}

	/** The options menu shows the current screen's commands. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Rebuilt each time, as the commands change with the screen; each item's id is its index.
		menu.clear();
		Vector commands = App.getDisplay().getCommands();
		for(int i = 0; i < commands.size(); i++)
		{
			menu.add(Menu.NONE, i, i, ((Command)commands.elementAt(i)).getLabel());
		}
		// An empty list shows no menu.
		return commands.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Vector commands = App.getDisplay().getCommands();
		// An id beyond the current list, left from an older screen, is ignored.
		if(item.getItemId() >= commands.size()) return false;
		App.getDisplay().fire((Command)commands.elementAt(item.getItemId()));
		return true;
	}

	/** The Back key chooses the screen's back or exit command. */
	@Override
	public void onBackPressed()
	{
		Vector commands = App.getDisplay().getCommands();
		for(int i = 0; i < commands.size(); i++)
		{
			int type = ((Command)commands.elementAt(i)).getType();
			// Types 2 and 7 are App's back and exit commands; the first in list order fires.
			if(type == 2 || type == 7)
			{
				App.getDisplay().fire((Command)commands.elementAt(i));
				return;
			}
		}
		super.onBackPressed();
	}

	/** Opens a URL through an intent. */
	public boolean platformRequest(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Always false.
		return false;
	}
}
