/*
 * While the owner screen reports showing, posts that screen as a Runnable to the display container
 * about every 1.5 seconds so its run refreshes the labels, skips the post when the display or its
 * container is missing, and stops at the first check after showing turns false.
 */
package unnamed;

public class RepaintLoop implements Runnable {

	public RepaintLoop(ActivityChoiceScreen activeScreen) {
		super();
		this.owner = activeScreen;
	}

	final ActivityChoiceScreen owner;

	@Override
	public void run() {
        while(owner.isShowing()){

            DisplayController c = App.getDisplay();

            if(c != null && c.container != null)
                c.container.post((Runnable)this.owner.selfRef);

            // give some time back ..
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
}
