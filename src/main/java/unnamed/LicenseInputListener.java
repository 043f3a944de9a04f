package unnamed;

class LicenseInputListener implements CommandListener {
    private final LicenseManager owner;
    private final ContentItem input;
    private Screen screen;

    LicenseInputListener(LicenseManager owner, ContentItem input) {
        this.owner = owner;
        this.input = input;
        screen = App.getInstance().getScreen();
    }

    @Override
    public void commandAction(Command event, Screen current) {
        if (event == Dialogs.SAVE_COMMAND) {
            String code = input.getText();
            if (code.length() > 0) {
                LicenseManager.getInstance().requestLicenseByCode(code);
            }
            App.getInstance().setScreen(screen);
        } else {
            App.getInstance().setScreen(screen);
        }
    }
}
