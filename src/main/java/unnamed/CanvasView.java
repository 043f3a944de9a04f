/*
 * Adapts an Android View into a canvas driven by keys, touches and drawing. Subclasses implement
 * render and may override the protected hooks, while this base keeps a priority-ordered list of
 * Command items. A key press is mapped by mapKeyEvent, then passed to onKeyAction and then to
 * handleKey, whose result decides whether the event is consumed. Drawing reuses one Graphics
 * wrapper that is pointed at each new Canvas, and refresh picks invalidate or postInvalidate by
 * comparing the current thread with ViewManager.instance.uiThread.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public abstract class CanvasView extends View implements ItemView 
{

	private Graphics graphics = null;
	private Vector items = new java.util.Vector();
	private ItemSelectListener keyHandler; 
	private ItemListener menuHandler;
	
	
	protected CanvasView(String title) 
	{
		super(MIDlet.a());
		setFocusable(true);
		setFocusableInTouchMode(true);	
	    // The superclass constructor body runs before subclass field initializers, so an
	    // overriding handleKey sees this zero-key call while its own fields are still unset.
	    handleKey(0, 0, 0, null);
	}
	
	public void setSize(int width, int height)
	{
		setMinimumWidth(width);
		setMinimumHeight(height);
	}
	
	/** Filters game action codes. 
	 * 
	 *  @param keyCode Game action code.
	 *  @return The same code if it is a supported action, else 0.
	 */
	public int mapKeyCode(int keyCode)
	{
		switch(keyCode)
		{
		case 1: return 1;
		case 2: return 2;
		case 5: return 5;
		case 6: return 6;
		case 8: return 8;
		}
		return 0;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		// Both hooks get the mapped code, not the Android keyCode; the base handleKey returns
		// true, so unless a subclass overrides it every key is consumed and super.onKeyDown is not
		// reached.
		int key = mapKeyEvent(event);
		onKeyAction(key);
	    if (handleKey(key, 0, 0, null)) {
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}		

	@Override 
	public void onFocusChanged(boolean isFocus, int direction, Rect rect) 
	
	{
		if(!isFocus) onFocusLost();
		else
		{
			handleKey(0, 0, 0, null);
		}
	}		
	
	/**
	 * For example, D-pad left gives 2 and a letter key gives its character; a key with no
	 * character gives its Android key code negated, so those results are negative.
	 */
	private int mapKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_DPAD_UP:
	            return 1;
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	            return 6;
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	            return 2;
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	            return 5;
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_MENU:
	            return 8;
	        case KeyEvent.KEYCODE_DEL:
	            return 127;
	        case KeyEvent.KEYCODE_BACK:
            	return -7;
	    }

	    // Unicode
	    int unicode = event.getUnicodeChar();
	    if (unicode != 0) {
	        return unicode;
	    } else {
	        // no character: use the negated key code
	        return -keyCode;
	    }
	}
	
	protected void onFocusLost() {}
	protected boolean handleKey(int keyCode, int type, int count, int[] keys) { return true; }
	protected void onKeyAction(int keyCode) {}
	protected abstract void render(Graphics g, int width, int height);
	
	@Override
	protected void onDraw(Canvas c)
	{
		// The Graphics object is created on the first draw and then reused, with its canvas and
		// size replaced each time, since Android may pass a different Canvas and the view may have
		// been resized.
		if(graphics == null)
		{
			graphics = new Graphics(c, getWidth(), getHeight());
		}
		else
		{
			graphics.canvas = c;
			graphics.width = getWidth();
			graphics.height = getHeight();
		}
		
		render(graphics, getWidth(), getHeight());	
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		final int x = (int)event.getX();
		final int y = (int)event.getY();		
		switch (event.getAction()) 
        {
        	case MotionEvent.ACTION_DOWN:
		    	onTouchDown(x, y);
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	onTouchMove(x, y);
		    	break;
		    case MotionEvent.ACTION_UP:
		    	onTouchUp(x, y);
		    	break;
        }
        
		// Returning true for every action, including ACTION_DOWN, keeps Android sending the rest
		// of the gesture to this view; other actions such as cancel reach no hook.
		return true;
	}
	
	protected void onTouchDown(int x, int y) {}
	
	protected void onTouchUp(int x, int y) {}
	
	protected void onTouchMove(int x, int y){}
	
	public void refresh()
	{
		// invalidate may only be called on the UI thread, so other threads use postInvalidate;
		// ViewManager.instance must already exist.
		if(ViewManager.instance.uiThread != Thread.currentThread())
		{
			super.postInvalidate();
		}
		else
		{
			super.invalidate();
		}
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
    	onResize(w, h);
    }
    
    public void onResize(int w, int h)
    {
    	
    }
	
	@Override 
	public boolean isShown() {
		return super.isShown();
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public Vector getItems() {
		return items;
	}

	@Override
	public void addItem(Command cmd) {
		if (cmd == null) 
		{
            throw new NullPointerException();
        }
		
		// Duplicates by Command.equals are skipped, and the strict less-than puts a new command
		// after existing ones of equal priority: with priorities 1, 3, 3, a new 3 goes to the end
		// and a new 2 goes to index 1.
		if (!items.contains(cmd)) 
		{
			// keep the items ordered by ascending priority
			boolean added = false;
			for (int i = 0; i < items.size(); i++) 
			{
				if (cmd.getPriority() < ((Command) items.elementAt(i)).getPriority()) 
				{
					items.insertElementAt(cmd, i);
					added = true;
					break;
				}
			}
			if (!added)
			{
				items.addElement(cmd);
			}
		}		
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void setSelectListener(ItemSelectListener listener) {
		keyHandler = listener;
	}

	@Override
	public ItemListener getListener() {
		return menuHandler;
	}

	@Override
	public void setItemListener(ItemListener listener) {
		menuHandler = listener;
	}
	
	@Override
	public String getText() {
		// This only moves focus to this view and always returns an empty string.
		requestFocus();
		return "";
	}

	@Override
	public void setText(String txt) {
	}
}
