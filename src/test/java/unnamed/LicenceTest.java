package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Licences as the running program asks for them: the licence server and the app store refuse.
 */
@RunWith(NavBrowserTestRunner.class)
public class LicenceTest {
    NavBrowser browser;

    @Before
    public void start() {
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LicenseManager.reset();
    }

    static String shownText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : "";
    }

    @Test
    public void aCodeEnteredIsRefusedVisiblyAndNoLicenceIsStored() throws Exception {
        // what "Lizenzeingabe" sends on save
        LicenseManager.getInstance().requestLicenseByCode("ABCD1234");
        MapListTest.waitFor(() -> shownText().contains("0136 Keine Lizenz gefunden!"));
        assertFalse(new File(browser.getFilesDir(), "A0001.rs").exists());
        assertNull(LicenseManager.getInstance().findRecords(null));
        assertFalse(LicenseManager.getInstance().hasBaseLicense());
    }

    @Test
    public void theShopListsPricesAndABuyEndsUnpaidWithoutALicence() throws Exception {
        // what "Jetzt freischalten?" answered with yes does
        LicenseManager.getInstance().requestLicense(LicenseApi.PRO_3D);
        // the product of the asked licence comes first under "Freischalten:", then the others
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ProductListScreen
                && ((ProductListScreen) App.getDisplay().getCurrent()).size() == 9);
        ProductListScreen list = (ProductListScreen) App.getDisplay().getCurrent();
        assertEquals("Freischalten:", list.getString(0));
        assertEquals("TrailBuddy Pro mit 3D", list.getString(1));
        list.setSelectedIndex(1, true);
        list.commandAction(list.selectCommand, list);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ProductDetailView);
        ProductDetailView details = (ProductDetailView) App.getDisplay().getCurrent();
        assertEquals("9,99 EUR", ((ButtonItem) details.get(2)).getText());

        // the button "Kaufen"
        ((android.view.ViewGroup) ((ButtonItem) details.get(3)).getChildAt(2)).getChildAt(0).performClick();
        MapListTest.waitFor(() -> shownText().contains("Bezahlung fehlgeschlagen!\n\"unpaid\""));
        assertFalse(new File(browser.getFilesDir(), "A0001.rs").exists());
        assertTrue(details.getLayout() == null);
    }
}
