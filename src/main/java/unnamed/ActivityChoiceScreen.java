/*
 * A form where the user picks an activity and chooses which statistics are enabled. buildUi fills
 * it from the statistics manager: one checkbox row per item from getItems(2), with labels and
 * enabled states that must line up with those items by index. show puts the form on the display
 * and starts a RepaintLoop that keeps calling run, which refreshes each row's value text from its
 * StatisticItem. The Back command writes the checkbox states back to the manager, notifies the
 * listener, clears showing (which ends the loop) and returns the display to returnState.
 */
package unnamed;

public class ActivityChoiceScreen extends Form implements CommandListener, ItemSelectListener, Runnable {

	private Command backItem = null;
	private MultiLineChoice choiceList = null;
	private Object choices[] = null;
	private boolean showing = false;
	ActivityChoiceScreen selfRef = null;
	private StatisticsChangeListener listener = null;
	private Object returnState = null;
	private StatisticsManager manager = null;

    public ActivityChoiceScreen(String title, StatisticsChangeListener listener, Object returnState){
        super(title);
        // buildUi runs before listener and manager are assigned; it does not use them.
        buildUi();
        selfRef = this;
        this.listener = listener;
        this.returnState = returnState;
        this.manager = StatisticsManagerImpl.getInstance();
    }
    
    @Override
    public void onSelected(ItemView item) {
    }
    
    @Override
    public void commandAction(Command cmd, Screen displayable) {
        
    	// Row i of the checked array enables or disables choices[i] by its id, so the items,
    	// labels and states from the manager must have the same order and length.
    	if(cmd == backItem) {

    		boolean[] selections = choiceList.getChecked();
    		
			for (int i=0; i< selections.length; i++){

				if(selections[i])
					manager.enable(((StatisticItem)choices[i]).getId());
				else
					manager.disable(((StatisticItem)choices[i]).getId());
			}		

    		listener.start();
    		this.showing = false;
    		this.hide();
    	}
    }
    
    private void buildUi(){
    	this.backItem = new Command("Zurück", 2, 1);
    	this.addCommand(backItem);
    	this.setCommandListener(this);
    	this.setSelectListener(this);
    	
    	// layout...
    	this.choices = StatisticsManagerImpl.getInstance().getItems(2);
    	String[] choiceLabels = StatisticsManagerImpl.getInstance().getLabels(2);
    	boolean[] states = StatisticsManagerImpl.getInstance().getEnabledStates();
    	
    	ChoiceGroup activityChoice = new ChoiceGroup("Aktivität", 4);
    	activityChoice.append("Wandern", ImageLoader.loadOriginal("wandern.png"));
    	activityChoice.append("Biken", ImageLoader.loadOriginal("rad.png"));
    	this.setSelectListener(new ActivityChoiceListener(this));
        // Preselects the stored activity index; Settings.append never leaves it negative.
        activityChoice.setSelectedIndex(Settings.getInstance().activity, true);
    	this.append(activityChoice);

    	// The labels serve both as checkbox text and as the initial value text; run later replaces
    	// the value text with each item's getText.
    	this.choiceList = new MultiLineChoice(choiceLabels, states, choiceLabels);
    	
    	this.append(choiceList);

    }
    
    @Override
    public void hide(){
        Screen s = App.getDisplay().getCurrent();
        if(s != null) {
            s.setLayout(null);
        }
        this.showing = false;
        // Control goes back to the screen given as returnState, for example the OptionsForm that
        // built this screen.
        App.getDisplay().setCurrent(returnState);
    }

    public void show(){
    	App.getDisplay().setCurrent(this);
    	
    	// Only one RepaintLoop is started per showing period; calling show again while showing
    	// just brings the form forward.
    	if(!this.showing){
    		this.showing = true;
    	
    		// run ...
    		new Thread(new RepaintLoop(this)).start();
    	}
    }

    @Override
    public void run() {
		
    	// Runs every time RepaintLoop posts this screen, and rebuilds the value text of every row
    	// in choices order, so setLabels gets the matching length.
    	String[] labels = new String[choices.length];  
        
        for (int i=0; i< labels.length; i++)
        	labels[i] = ((StatisticItem)choices[i]).getText();
        
        // add value texts
        choiceList.setLabels(labels);
    }
	final boolean isShowing() {
		return showing;
	}
    
}
