/*
 * Copies a checkbox toggle into MultiLineChoice's checked array, mapping box id i+1 back to index
 * i and ignoring ids above the box count.
 */
package unnamed;

import android.widget.CompoundButton;

public class ChoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MultiLineChoice choice;

	public ChoiceCheckListener(MultiLineChoice choice) {
		this.choice = choice;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {

		int id = view.getId();

		if (id <= this.choice.boxes.length) {
			this.choice.setChecked(id - 1, checked);
		}

	}

}
