/*
 * Tracks which screen the container shows and routes commands to it. setCurrent picks how an
 * object becomes visible and remembers the prior screen, while dismiss and switchTo handle dialog
 * panes. getCommands and fire read the current screen's commands and pass a chosen one to its
 * listener.
 */
package unnamed;

import java.util.Vector;

public class DisplayController {
  public ViewManager container;
  Screen screen;
  /** The screen shown before the current one. */
  Screen previous;
  private Stateful fullScreen;

  DisplayController(ViewManager modalViewContainer) {
    container = modalViewContainer;
    screen = container.getFocusedScreen();
    if(container instanceof Stateful) fullScreen=(Stateful)container;
  }

  public void setCurrent(Object next) {
    // previous only changes on a real switch, so showing the same screen twice keeps the older
    // one.
    if(next != screen) previous = screen;
    if(next instanceof Screen) {
      Screen raw=((Screen)next);
      container.showScreen(raw);
      screen=raw;
    } else if(next instanceof Renderer && App.dialogMode<=0) {
      // Reached only while App.dialogMode is zero or below; otherwise a Renderer falls through to
      // the main-screen branch.
      Renderer raw=(Renderer)next;
      App.session.mainScreen.reset();
      raw.hide();
      container.showScreen(raw.getScreen());
      screen=raw.getScreen();
    } else {
      // Any other object, null, or a Renderer shown during a dialog lands here: the old screen's
      // layout is cleared and the session's main screen is shown.
      if(screen!=null)    screen.setLayout(null);
      container.showScreen((Screen)App.session.mainScreen);
      screen=App.session.mainScreen;
    }
  }

  public void switchTo(DialogController dialog,Screen screen) {
    container.showPane(dialog,screen);
    // Only the pane's screen becomes current; previous is left unchanged.
    this.screen=screen;
  }

  public Screen getCurrent() {
    return screen;
  }

  /**
   * Closes the dialog that the source answered and shows the screen behind it.
   */
  public void dismiss(Object source) {
    // Read before the dialog is dismissed, so the screen that was focused behind it can be brought
    // back.
    Screen behind = container.focusedScreen;
    if(screen instanceof DialogController) ((DialogController)screen).dismiss();
    if(behind != null && behind != screen) setCurrent(behind);
  }

  /**
   * The current screen's commands by priority, then those of its selected row.
   */
  public Vector getCommands() {
    Vector v = new Vector();
    if(screen instanceof Form) v.addAll(((Form)screen).commands);
    else if(screen instanceof ItemView) v.addAll(((ItemView)screen).getItems());
    // An ItemList's row commands are appended after the screen's own commands or items.
    Command[] row = screen instanceof ItemList ? ((ItemList)screen).getRowCommands() : null;
    for(int i = 0; row != null && i < row.length; i++) v.addElement(row[i]);
    return v;
  }

  /**
   * Passes a chosen command to the current screen's listener.
   */
  public void fire(Command c) {
    // Only Form and ScrollableItem screens carry a listener; a command on any other screen is
    // dropped.
    CommandListener l = screen instanceof Form ? ((Form)screen).listener
        : screen instanceof ScrollableItem ? ((ScrollableItem)screen).listener : null;
    if(l != null) l.commandAction(c, screen);
  }

  public ViewManager getContainer() {
    return container;
  }

  public void setTitle(String title) {
    // ScrollableItem screens keep their layout; a null title removes the layout.
    if(screen!=null && !(screen instanceof ScrollableItem)) {
      if(title!=null)
        screen.setLayout(new Layout(title));
      else
        screen.setLayout(null);
    }
  }
}
