/*
 * A table view with one row per entry, each holding a checkbox, a value text view and a divider
 * line. The checked state lives in the array passed to the constructor, and ChoiceCheckListener
 * updates it through setChecked when a box is toggled, so getChecked reflects user changes without
 * reading the boxes. Commands added with addItem are kept ordered by priority. When a select
 * listener is set, a click on the view fires the first command through the item listener by way of
 * ChoiceClickListener. setLabels replaces the value texts later, provided the count matches.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Container that holds multiple candidate choices.
 */
public class MultiLineChoice extends TableLayout implements ItemView {
	
	private TextView[] labelViews;
	
	/**
	 * Package-visible so ChoiceCheckListener can bound-check incoming box ids.
	 */
	CheckBox[] boxes;
    private View[] dividers;
    /**
     * Holds the caller's initialChecked array itself, so toggles are written into that array too.
     */
    private boolean[] checked;
    
    /**
     * Commands in ascending priority; ChoiceClickListener fires the first element.
     */
    Vector items;
    ItemListener itemListener;
    private ItemSelectListener selectListener;
    public ViewGroup group;
    
    /**
     * initialChecked and candidates must have at least checkTexts.length entries, one per row.
     */
    public MultiLineChoice(String[] checkTexts, boolean[] initialChecked, String[] candidates) {
        super(MIDlet.a());
        group = null;
        items = null;
        labelViews = null;
        boxes = null;
        dividers = null;
        checked = null;
        items = new Vector();
        itemListener = null;
        boxes = new CheckBox[checkTexts.length];
        labelViews = new TextView[checkTexts.length];
        dividers = new View[checkTexts.length];
        checked = initialChecked;
        for(int i = 0; i < checkTexts.length; i++) {
        	boxes[i] = new CheckBox(getContext());
        	// Ids start at 1, and ChoiceCheckListener subtracts 1 to get the row index.
        	boxes[i].setId(i+1);
        	boxes[i].setText(checkTexts[i]);
        	boxes[i].setTextColor(-268093336);
        	 boxes[i].setOnCheckedChangeListener(new ChoiceCheckListener(this));
        // The listener is attached before setChecked, so this initial check also passes through
        // setChecked.
        if(initialChecked[i])
        		boxes[i].setChecked(true);
        
        labelViews[i] = new TextView(getContext());
        // Text views, dividers and rows use offsets 100, 200 and 300 so their ids differ from the
        // checkbox ids in each row.
        labelViews[i].setId(i+100);
        labelViews[i].setText(candidates[i]);
        labelViews[i].setTextSize(20);
        
        dividers[i] = new View(getContext());
        dividers[i].setId(i+200);
        dividers[i].setBackgroundColor(Color.GRAY);

        RelativeLayout row = new RelativeLayout(MIDlet.a());
        row.setId(i+300);
        
        
        RelativeLayout.LayoutParams paramsCheckbox = new RelativeLayout.LayoutParams(
    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
    		paramsCheckbox.addRule(RelativeLayout.ALIGN_LEFT);
    		row.addView(boxes[i], paramsCheckbox);

    		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
    		    RelativeLayout.LayoutParams.WRAP_CONTENT);
    		paramsText.addRule(RelativeLayout.CENTER_VERTICAL);
    		paramsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		row.addView(labelViews[i], paramsText);

    		RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(
    		    RelativeLayout.LayoutParams.WRAP_CONTENT,
    		    2);
    		// Places the divider under the checkbox by referring to the checkbox's id within the
    		// same row.
    		paramsDivider.addRule(RelativeLayout.BELOW, boxes[i].getId());
    		row.addView(dividers[i], paramsDivider);
    		
    		this.addView(row);
        }
        
        this.setBackgroundColor(255);
        this.invalidate();
    }
    

    @Override
    public void addItem(Command item)
    {
        if(item == null) {
        	throw new NullPointerException();
        }
        // A command already present is ignored.
        if(!items.contains(item))
        {
            boolean added = false;
            // keep the items sorted by priority
            for(int i = 0; i < items.size(); i++)
            {
               
                    // The new item goes before the first item with a strictly higher priority, so
                    // equal priorities keep their insertion order. Example: priorities [1, 3] plus
                    // 2 gives [1, 2, 3], and a second 3 lands after the existing 3.
                    if(item.getPriority() < ((Command)items.elementAt(i)).getPriority())
                    {
                        items.insertElementAt(item, i);
                        added = true;
                        break;
                    }
                }
            

            if(!added)
                items.addElement(item);
        }
    }

    @Override
    public Vector getItems() {
        return items;
    }

    /**
     * This view has no text of its own; setText and onStateChanged also do nothing.
     */
    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(String newText) {
    }

    @Override
    public void setSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
        // From this call on, a click on the view triggers the first command through
        // ChoiceClickListener, so setItemListener must have been called first.
        super.setOnClickListener(new ChoiceClickListener(this));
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
    public void onStateChanged(int state) {
    }


    @Override
    public View asView() {
        return this;
    }
    
    public void setLabels(String[] labels){
    	// On a length mismatch an error is logged and no label changes.
    	if(labels.length != labelViews.length){
    		Logger.error("MultiLineChoice: number of updated elements doesn't match with shown elemtns!");
    	} else {
    		for(int l= 0; l < labels.length; l++)
    			labelViews[l].setText(labels[l]);
    	}
    }


	public boolean[] getChecked() {
		// Returns the live array that the checkboxes update, not a snapshot.
		return checked;
	}


	final void setChecked(int i, boolean state) {
		checked[i] = state;
	}

}
