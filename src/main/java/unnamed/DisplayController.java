package unnamed;

/**
 * Tracks which screen is currently shown in the container, so setTitle and show know what to
 * update or clear.
 */
public class DisplayController {
  public ViewManager container;
  Screen screen;
  private Stateful fullScreen;

  DisplayController(ViewManager modalViewContainer) {
    container = modalViewContainer;
    screen = container.getFocusedScreen();
    if(container instanceof Stateful) fullScreen=(Stateful)container;
  }

  /**
   * A Screen is shown directly; a Renderer is shown through its own screen only outside dialog
   * mode; anything else falls back to the main screen.
   */
  public void show(Object dic) {
    if(dic instanceof Screen) {
      Screen raw=((Screen)dic);
      container.showScreen(raw);
      screen=raw;
    } else if(dic instanceof Renderer && App.dialogMode<=0) {
      Renderer raw=(Renderer)dic;
      App.session.mainScreen.reset();
      raw.hide();
      container.showScreen((Screen)raw.getScreen());
      screen=raw.getScreen();
    } else {
      // Clears the old screen's status line before leaving it for the main screen.
      if(screen!=null)    screen.setLayout(null);
      container.showScreen((Screen)App.session.mainScreen);
      screen=App.session.mainScreen;
    }
  }

  public void switchTo(DialogController dic,Screen screen) {
    container.showPane(dic,screen);
    this.screen=screen;
  }

  public Screen getScreen() {
    return screen;
  }

  public ViewManager getContainer() {
    return container;
  }

  public void setTitle(String title) {
    // Scrollable items never get a status line; a null title removes an existing one.
    if(screen!=null && !(screen instanceof ScrollableItem)) {
      if(title!=null)
        screen.setLayout(new Layout(title));
      else
        screen.setLayout(null);
    }
  }
}
