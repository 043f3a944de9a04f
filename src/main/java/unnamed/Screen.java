package unnamed;

/** Screen wrapper interface.
 */
public interface Screen 
{
	
	/** Default screen command.
	 */
	static final Command command = App.defaultCommand;
	
	/**
	 * Used to dismiss a dialog screen before another screen is shown.
	 */
	void dismiss();

	boolean isShown();
	
	/** Sets the layout to use. 
	 * 
	 * @param layout New layout to use.
	 */
	void setLayout(Layout layout);
	
	void setCommandListener(CommandListener cl);
	
	/**
	 * Content may be a view, a dialog or a Focusable, and the shown result depends on which.
	 */
	Object getContent();
	
	int getWidth();
	
	/** Returns the view to redraw while the screen is shown.
	 *  
	 *  @return The screen's view, or null.
	 */
	Object getView();
}
