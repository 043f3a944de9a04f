/*
 * Keeps one manager per activity, giving access to the display, vibrator and two wake locks, and
 * switches what the activity shows. showScreen stores the pending screen and runs run on the UI
 * thread, where the screen's content decides the path: Focusable content is activated, a View
 * becomes the content view and takes focus, and a Dialog is stored in MIDlet.b and shown as dialog
 * 0. While the content view is a PageContainer, the page and scroller methods act on it and report
 * page counts to the bound listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

public class ViewManager  implements Stateful, Runnable
{
	PowerManager pm;
	PowerManager.WakeLock dimLock, brightLock;
	Screen focusedScreen, pendingScreen;
	public boolean dialogShown;
	Activity activity;
	Vibrator vibrator;
	
	public static ViewManager instance;
	public Toast toast; 
	private Listener listener;
	
	public Display display;
	public View currentView;	
	public int screenSizeClass;
	/**
	 * Records the thread that constructs the manager; refresh and showScreen treat it as the UI
	 * thread.
	 */
	public Thread uiThread = Thread.currentThread();
	
	ViewManager(MIDlet midlet)
	{
		this.activity = midlet;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
		dimLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DimTag");
		brightLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrightTag");

		
		float density = midlet.getResources().getDisplayMetrics().density;
		// The size class comes from the longer display side d: below 400 gives 1 and below 600
		// gives 2. Otherwise, with density above 1.7, d above 1500 gives 5 and d above 900 gives
		// 4; every other case gives 3. Example: 1920 at density 3 gives class 5 and font level 3,
		// while 1280 at density 1.5 gives class 3 and level 2; classes 1 and 2 leave the font
		// level unchanged.
		int d = (display.getHeight() > display.getWidth()) ? display.getHeight() : display.getWidth();	
		
		if(d < 400)
		{
			this.screenSizeClass = 1;
		}
		else if(d < 600)
		{
			this.screenSizeClass = 2;
		}
		else if (density > 1.7f && d > 1500)
		{
			this.screenSizeClass = 5;
			Font.setSizeLevel(3);
		}
		else if(density > 1.7f && d > 900)
		{
			this.screenSizeClass = 4;
			Font.setSizeLevel(3);
		}
		else
		{
			this.screenSizeClass = 3;
			Font.setSizeLevel(2);
		}
	}
	

	@Override
	public boolean isActive() {
		return MIDlet.h() != 0;
	}
	
	@Override
	public void bind(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	public void apply(Object src, Object evt) {
		
	}	
	
	public static ViewManager getInstance(MIDlet midlet)
	{
		// The instance is replaced when none exists or when it belongs to a different activity.
		if(instance == null || instance.activity != midlet)
		{
			instance = new ViewManager(midlet);
		}
		return instance;
	}
	
	public Screen getFocusedScreen()
	{
		if(MIDlet.b != null)
		{
			return MIDlet.b; 
		}
		else
		{
			View v = activity.getCurrentFocus();
			return v instanceof Screen ? (Screen)v : null;
		}
	}

	public void showScreen(Screen screen) {
		
		this.pendingScreen = screen;

		if(uiThread != Thread.currentThread())
		{
			activity.runOnUiThread(this);
		}
		else
		{
			run();
		}		
	}

	@Override
	public void run() 
	{
		if(ViewManager.instance == null)
		{
			return;
		}
					
		Object newView = null;
		// A screen shown again stops being the focused screen, and any other screen held in
		// MIDlet.b is dismissed and its dialog 0 removed before the new content is read.
		if(this.focusedScreen == this.pendingScreen)
		{
			focusedScreen = null;
		}
		
		if(MIDlet.b != null && MIDlet.b != this.pendingScreen)
		{
			MIDlet.b.dismiss();
			activity.removeDialog(0);		
			MIDlet.b = null;
		}
		
		if(pendingScreen != null)
		{
			newView = pendingScreen.getContent();			
		}
		
		if(pendingScreen instanceof Activity)
		{
			return;
		}
		
		// The Focusable test comes first, so a View that is also Focusable is activated rather
		// than set as the content view.
		if(newView instanceof Focusable)
		{
			if (activity.getCurrentFocus() != newView)
			{
				((Focusable)newView).activate();
			}
		}
		else if(newView instanceof android.view.View)
		{
			if (activity.getCurrentFocus() != newView)
			{
				View nativeView = (android.view.View)newView;
				View contentView = null;
				if (nativeView instanceof ScrollableItem)
				{
					// such items are shown through the view they provide
					contentView = ((ScrollableItem)nativeView).getContentView();
				}
				else
				{
					contentView = nativeView;
				}
				
				// setContentView is skipped when the same view is already shown, but focus is
				// still requested.
				if (currentView != contentView)
				{
					activity.setContentView(contentView);
					currentView = contentView;
				}
				nativeView.requestFocus();
			}						
		}
		else if(!dialogShown && newView instanceof Dialog)
		{
			if(MIDlet.b != this.pendingScreen)
			{				
				MIDlet.b = this.pendingScreen;
			}
			
			if(MIDlet.b != null)
			{
				if(MIDlet.b.isShown())
				{
					View v = (View)MIDlet.b.getView();
					if(v != null)
					{
						v.invalidate();
					}
				}
				else
				{
					activity.showDialog(0);
				}
			}			
		}
	}
	
	public void showPane(DialogController newView, Screen nextScreen)
	{
		showScreen((Screen)newView);
		// This is set after showScreen, so when run was posted rather than run at once, it may
		// later clear focusedScreen if nextScreen is the pending screen.
		focusedScreen = nextScreen;
	}

	public void onDrawable(ItemView item) {
	}

	public void post(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public boolean setWakeLock(int state) {
		switch(state)
		{
		case 0:
			if(dimLock.isHeld()) dimLock.release();
			if(brightLock.isHeld()) brightLock.release();
			break;
		case 1:
			if(brightLock.isHeld()) brightLock.release();
			// each lock is held once, so state 0 releases it
			if(!dimLock.isHeld()) dimLock.acquire();
			break;
		case 2:
			if(dimLock.isHeld()) dimLock.release();
			if(!brightLock.isHeld()) brightLock.acquire();
			break;
		}
		return true;
	}
	
	public boolean vibrate(int ms)
	{
		vibrator.vibrate(ms);
		return true;
	}

	public int getWidthFor(int screenSizeClass) {
		return display.getWidth();
	}

	public int getHeightFor(int screenSizeClass) {
		return display.getHeight();
	}
	
	public void addChild(Focusable newView) 
	{
		if(newView instanceof Focusable)
		{
			View nativeElement = null;				
			if (newView instanceof View)
			{
				nativeElement = (View)newView;
			}
			else if(newView instanceof Screen)
			{
				nativeElement = (View)((Screen)newView).getContent(); 
			}				
			
			if(nativeElement != null)
			{				
				// Pages are added only while a PageContainer is the content view, and the listener
				// is told the count even when addPage ignored a duplicate.
				if(currentView instanceof PageContainer)
				{
					PageContainer pc = ((PageContainer)currentView);
					pc.addPage(nativeElement);
					if(listener != null) listener.onPageCountChanged(pc.getPageCount());
				}					
			}
		}		
	}
	
	public void removeChild(Focusable view) {
		if(view instanceof Focusable)
		{
			View nativeElement = null;				
			if (view instanceof View)
			{
				nativeElement = (View)view;
			}
			else if(view instanceof Screen)
			{
				nativeElement = (View)((Screen)view).getContent(); 
			}				
			
			if(nativeElement != null)
			{				
				if(currentView instanceof PageContainer)
				{
					PageContainer pc = ((PageContainer)currentView);
					pc.removePage(nativeElement);
					if(listener != null) listener.onPageCountChanged(pc.getPageCount());
				}					
			}
		}	
		
	}

	public boolean isReady() {
		return (currentView instanceof PageContainer) ? ((PageContainer)currentView).isScrollerDetached() : false;
	}

	public void setActive(boolean value) {
		if(currentView instanceof PageContainer)
		{
			((PageContainer)currentView).setScrollerVisible(value);
		}
	}

	/** The page height of the shown PageContainer, 0 for any other view. */
	public int getPageSize() {
		return currentView instanceof PageContainer 
				? ((PageContainer)currentView).getPageSize()
				: 0;
	}

}
