package unnamed;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import javax.microedition.midlet.MIDlet;

/**
 * A screen of items one below the other, with a title, a status line and commands.
 */
public class Form extends ScrollView implements Screen {
    protected final LinearLayout content;
    protected CommandListener listener;
    protected Layout layout;
    private String title;

    public Form(String title) {
        super(MIDlet.a());
        this.title = title;
        content = new LinearLayout(MIDlet.a());
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    @Override
    public void setCommandListener(CommandListener cl) {
        listener = cl;
    }

    @Override
    public Object getContent() {
        return this;
    }

    @Override
    public Object getView() {
        return this;
    }
}
