package unnamed;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener {
	final MultiLineChoice choice;

	ChoiceClickListener(MultiLineChoice choice) {
		this.choice = choice;
	}
	
    @Override
    public void onClick(View view) {

        // The item listener comes through setItemListener, before a click with items present.
        if(!this.choice.items.isEmpty())
        	this.choice.itemListener.onItemAction((Command)this.choice.items.firstElement(), null);

    }

}
