/*
 * Stores the chosen activity: when the selected item is a ChoiceGroup with a selection, its index
 * goes to Settings.logActivity, and index -1 or other items are ignored.
 */
package unnamed;

class ActivityChoiceListener implements ItemSelectListener {
    @Override
    public void onSelected(ItemView item) {

    	if(item instanceof ChoiceGroup) {
    		
    		ChoiceGroup choice = (ChoiceGroup) item;
    		
    		if(choice.getSelectedIndex() != -1) {
    			
    			Settings.getInstance().logActivity(choice.getSelectedIndex());
    			
    		}
    		
    	}
    	
    }
	final ActivityChoiceScreen parent;

	ActivityChoiceListener(ActivityChoiceScreen parent) {
		this.parent = parent;
	}
    
}
