package unnamed;

/**
 * What a dialog does when it is done; the dialog that runs it is its owner.
 */
public abstract class Action {
    /**
     * null until setOwner is called.
     */
    private Screen owner;

    public void setOwner(Screen owner) {
        this.owner = owner;
    }

    public Screen getScreen() {
        return owner;
    }

    public abstract void perform();
}
