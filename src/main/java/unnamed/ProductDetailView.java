/*
 * Shows one product with icon, info text, price, a buy button, an optional info-link button and a
 * security notice, and drives its purchase. A purchase runs through PurchaseTask and
 * PurchaseCallback. The form's layout serves as the busy flag: set when a purchase starts, cleared
 * by the task on finish or cancel, it blocks both a second purchase and leaving the screen. On
 * success the task calls back into activateLicense.
 */
package unnamed;

public class ProductDetailView extends Form implements CommandListener, ItemListener{
    private final static Command BUY_ACTION = new Command("Kaufen", 5, 1);
    private final static Command INFO_ACTION = new Command("Mehr Info", 8, 2);

    private ButtonItem buyButton;
    private ButtonItem infoButton;
    private Product product;
    private Screen previousScreen;

    public ProductDetailView(Screen parentScreen, Product product){
        super(product.name);
        this.product = product;
        this.previousScreen = parentScreen;
        addCommand(App.backCommand);
        setCommandListener(this);

        BitmapImage icon = product.loadImage();
        if(icon != null){
            IconTextView iconview = new IconTextView(null, icon, 1, null);
            append(iconview);
        }

        String infoText = product.getInfo();
        ButtonItem infoItem = new ButtonItem(null, "" + infoText);
        append(infoItem);

        // Without a downloaded price this row shows the fixed unavailable text, and startPurchase
        // refuses to buy.
        String priceText = "Nicht verfügbar";
        if(product.price != null){
            priceText = product.price.text;
        }

        Spacer spacer = new Spacer(5, 5);
        append(spacer);
        ButtonItem priceItem = new ButtonItem("Preis", priceText);
        append(priceItem);

        buyButton = new ButtonItem("Kaufen", "");
        buyButton.addItem(BUY_ACTION);
        buyButton.setItemListener(this);
        append(buyButton);

        // The info button exists only for a non-empty URL; otherwise infoButton stays null and no
        // link can be opened.
        if(this.product.url != null && this.product.url.length() > 0){
            infoButton = new ButtonItem("Mehr Info", "");
            infoButton.addItem(INFO_ACTION);
            infoButton.setItemListener(this);
            append(infoButton);
        }

        {
            BitmapImage trustIcon = ImageLoader.loadOriginal("trust.png");
            IconTextView iconview = new IconTextView(
                    "Für die Lizenz-Aktivierung wird eine sichere und verschlüsselte Verbindung aufgebaut.",
                    trustIcon, 2, "");
            append(iconview);
        }


    }

    // implements CommandListener
    public void commandAction(Command command, Screen screen){
        // Back is refused until PurchaseTask clears the busy layout.
        if(command == App.backCommand){
            if(isPurchaseRunning()){
                Logger.hint("Ein Kauf ist gerade in Arbeit, bitte schließen den Kauf vorher ab!");
                return;
            }
            App.getDisplay().setCurrent(previousScreen);
            return;
        }

        if(command == BUY_ACTION){
            startPurchase(product);
            return;
        }
    }

    // implements ItemListener
    public void onItemAction(Command command, ItemView item){
        // Both checks run independently; the buy button goes through the same guards as the
        // BUY_ACTION command.
        if(item == buyButton){
            startPurchase(product);
        }

        if(item == infoButton){
            Dialogs.openUrl(product.url);
        }
    }

    /**
     * A non-null layout means a purchase is in progress: startPurchase sets it, and PurchaseTask
     * clears it on finish or cancel.
     */
    private boolean isPurchaseRunning(){
        return getLayout() != null;
    }

    /**
     * Guards run in order: already running, license already active, price missing. Only when all
     * pass is the busy layout set and the task started.
     */
    private void startPurchase(Product product){
        if(isPurchaseRunning()){
            Logger.hint("Ein Kauf ist bereits in Arbeit, bitte schließe diesen vorher ab.");
            return;
        }

        // Do not start purchase if a license is already there.
        if(product.license != null){
            Dialogs.show("Hinweis",
                    "Für dieses Produkt ist auf deinem Telefon bereits eine Lizenz aktiv, ein Kauf ist nicht nötig.");
            return;
        }

        if(product.price == null){
            Dialogs.show("Hinweis",
                    "Für dieses Produkt konnte der Preis nicht heruntergeladen werden, hast du eine Internetverbindung?");
            return;
        }

        // One-element holder shared with PurchaseTask, so PurchaseCallback can store the result
        // for onFinished to read.
        final PaymentResult[] results = new PaymentResult[1];

        setLayout(new Layout("Warte auf Bezahlung..."));

        String text = "Produkt \"" + product.name + "\" um " + product.price.text + " kaufen?";

        TaskExecutor.execute(
                new PurchaseTask(this, true, "Frage", text, product, results));

    }

    /**
     * The license key is the hex of the icon bytes, not of the map bytes used for catalog
     * matching.
     */
    void activateLicense(Product product, PaymentResult paymentResult){
        LicenseFetcher licenseFetcher = new LicenseFetcher();
        String licenseKey = Messages.toHex(product.iconBytes);
        licenseFetcher.fetchLicense(licenseKey, paymentResult);
    }

}
