package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A page of the split view's strip, sized to the page.
 */
public class OverlayBar extends View {
    public OverlayBar(Context context) {
        // Only a context is taken; no attributes are read.
        super(context);
    }
}
