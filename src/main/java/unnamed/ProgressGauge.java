/*
 * Wraps a horizontal Android ProgressBar in a labelled Item; the setters pass straight through to
 * the bar.
 */
package unnamed;

import android.widget.ProgressBar;

/**
 * A progress bar with a label (the lcdui Gauge).
 */
public class ProgressGauge extends Item {
    private final ProgressBar bar;

    public ProgressGauge(String label, boolean interactive, int maxValue, int value) {
        super(label);
        bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(maxValue);
        bar.setProgress(value);
        // Inserted at child index 1, after the view that already sits at index 0.
        addView(bar, 1);
    }

    public void setMaxValue(int maxValue) {
        bar.setMax(maxValue);
    }

    public void setValue(int value) {
        bar.setProgress(value);
    }
}
