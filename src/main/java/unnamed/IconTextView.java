/*
 * Shows an optional label and an image side by side in a horizontal row that can take focus and
 * clicks. The row also keeps a priority-ordered list of Command items and a listener slot for
 * them. Callers reach the row through asView and read or change its label with getText and
 * setText. Without a label, getText returns an empty string and setText does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class IconTextView extends LinearLayout implements ItemView {
    private TextView textView;
    private ImageView imageView;
    /**
     * Commands sorted by rising priority, without duplicates.
     */
    private Vector itemList;
    private ItemListener itemListener;
    private ItemSelectListener selectListener;

    /**
     * text may be null to show only the image. image must not be null, since its bitmap is read
     * directly.
     */
    public IconTextView(String text, BitmapImage image, int pos, String anchor) {
        super(MIDlet.a());
        itemList = new Vector();
        if (text != null) {
            textView = new TextView(getContext());
            // Width 0 with weight 1 on both children splits the row width equally between label
            // and image.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.f
            ));
            // Nearly opaque black text.
            textView.setTextColor(0xf0000000);
            textView.setText(text);
        }
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.f
        ));
        imageView.setImageBitmap(image.bitmap);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (textView != null) addView(textView);
        addView(imageView);
        setFocusable(true);
        setClickable(true);

    }

    @Override
    public Vector getItems() {
        return itemList;
    }

    // keeps the items ordered by priority
    @Override
    public void addItem(Command item) {
        if (item == null) throw new NullPointerException();

        // Items already present by equals are ignored. A new item goes before the first one with a
        // higher priority, so equal priorities keep insertion order: adding priority 2 to [1, 3,
        // 3] puts it at index 1, and adding 3 appends it.
        if (!itemList.contains(item)) {
            boolean inserted = false;
            for (int i = 0; i < itemList.size(); i++) {
                if (item.getPriority() < ((Command) itemList.elementAt(i)).getPriority()) {
                    itemList.insertElementAt(item, i);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                itemList.addElement(item);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public String getText() {
        return textView != null ? textView.getText().toString() : "";
    }

    @Override
    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public ItemListener getListener() {
        return itemListener;
    }

    @Override
    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void setText(String title) {
        if (textView != null) textView.setText(title);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public String toString() {
        // Unlike getText, a view without a label reports "null" here.
        return textView != null ? textView.getText().toString() : "null";
    }

    @Override
    public void onStateChanged(int state) {

    }
}
