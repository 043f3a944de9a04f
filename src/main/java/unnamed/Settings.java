/*
 * Holds the user's profile and display settings as public fields and keeps them in step with the
 * Properties store. On the first getInstance call, initSettings registers each key with a default
 * value and a PropertyEntry whose listener is this object, then calls append with that key so the
 * field is loaded at once. append is the single path from stored text to fields: it reads the
 * key's current value, converts it and catches any error, which leaves the field unchanged.
 * logActivity writes in the other direction, storing the activity index as text.
 */
package unnamed;

public class Settings implements TextListener {
	
	/**
	 * Created and initialised inside getInstance under the class lock.
	 */
	private static Settings instance = null;
	
	public boolean isMale;
	
	/**
	 * Page interval in milliseconds; StatisticsView.tick turns pages only when this is above 0.
	 */
	public long pageIntervalMs;
	
	public boolean autoPageChange;
	
	public int weightKg;
	
	public int heightCm;

	public int age;

	/**
	 * The index of the selected entry in ActivityChoiceScreen's activity group; append never
	 * leaves it negative.
	 */
	public int activity;
	
	/**
	 * Stores the index as decimal text and logs failures; it does not set the activity field
	 * itself.
	 */
	public void logActivity(int activity){
		try {
			Properties.getInstance().set("Aktivität", "" + activity);
		} catch (Exception e) {
			Logger.error("Aktivität", e);
		}
	}
	
	/**
	 * The listener callback for every registered key: it dispatches on the exact key text, and
	 * keys it does not know are read but ignored.
	 */
	@Override
	public void append(String key) {
		
		try {
			if(key.equals("Aktivität")) {
				this.activity = Properties.getInstance().getInt("Aktivität");
				
				// Clamps a negative stored activity to 0 so it stays a valid choice index.
				if(this.activity< 0)
					this.activity = 0;
				
			} else if(key.equals("Aktivierung von auto. Seitenwechsel")){
				
				if(Properties.getInstance().getBoolean("Aktivierung von auto. Seitenwechsel"))
					this.autoPageChange = true;
				else
					this.autoPageChange = false;
				
			}else{

				// Read once as text for all remaining keys; a parse failure throws into the catch
				// below and leaves the field unchanged.
				String value = Properties.getInstance().get(key);
				
				if(key.equals("Seitenwechselgeschwindigkeit ( s )")){
					// A missing value falls back to 15000 ms.
					if(value != null){
						
						// Example: a stored "15" becomes 15 * 1000 = 15000 ms, and the default "0"
						// gives 0, which disables timed page changes.
						this.pageIntervalMs = Long.parseLong(value) * 1000;
					}else
							this.pageIntervalMs = 15000;
				}else
					if(key.equals("Körpergewicht ( kg )")){
						this.weightKg = Integer.parseInt(value);
					}else
						if(key.equals("Körpergröße ( cm )")){
							this.heightCm = Integer.parseInt(value);
						}else
							if(key.equals("Alter ( J )")){
								this.age = Integer.parseInt(value);
							}else
							if(key.equals("Geschlecht")){
								// Only the exact text "Mann" sets isMale; any other value clears
								// it, and a null value ends in the catch with isMale unchanged.
								if(value.equals("Mann")){
									this.isMale = true;
								}else
									this.isMale = false;
							} 

			}
			
			
		} catch (Exception e) {
			// Every conversion error is caught here, so a bad stored value never reaches the
			// caller.
			e.printStackTrace();
		}

	}
	
	/**
	 * This method returns the singleton instance of the Settings class.
	 * 
	 * @return the singleton instance of the {@link Settings} class.
	 */
	public static synchronized Settings getInstance(){
		// Another thread waits here until initSettings completes.
		if (instance == null) {
			// Creation and initSettings both run under the class lock, so another caller receives
			// the instance only after initSettings has run.
			synchronized (Settings.class) {
				if (instance == null) {
					instance = new Settings();
					instance.initSettings();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Each block registers a key with its default and then calls append for it. The order matters,
	 * because append reads the value that register has just made available.
	 */
	public void initSettings() {
		
		try {

			PropertyEntry entry;
			
		    // One limiter instance is shared by the interval, weight, height and age entries.
		    IntRangeLimiter intLimit = new IntRangeLimiter(1, 100000, false);
			new ListProperty();

			// Group 512 is the category that PropertiesDialogAction opens, so every entry here
			// appears in that dialog.
			entry = new PropertyEntry(
                    512,                                                    //group
                    3,                                                    //type
                    2,                                                               //flags
                    "Seitenwechselgeschwindigkeit ( s )",                                                              //name
                    "Dieser Wert lägt die Schnelligkeit der Seitenwechsel für die Statistikwerte in der Cockpitansicht fest.", //explanation
                    intLimit,                                                                            //limiter
                    this);                                                                              //listener
            
			// With the default "0", pageIntervalMs starts at 0 and timed paging is off.
			Properties.getInstance().register("Seitenwechselgeschwindigkeit ( s )", "0", entry);
       		this.append("Seitenwechselgeschwindigkeit ( s )");
       		
       		entry = new PropertyEntry(
                    512,                                                    //group
                    2,                                             //type
                    2,                                                       //flags
                    "Aktivierung von auto. Seitenwechsel",                                                              //name
                    "Mit dieser Option kannst du den automatischen Wechsel der Statistikwerte aktvieren bzw. deaktivieren.", //explanation
                    PropertyEntry.BOOLEAN_LIMITER,                                                            //limiter
                    this);                                                                              //listener

			Properties.getInstance().register("Aktivierung von auto. Seitenwechsel", "false", entry);
       		this.append("Aktivierung von auto. Seitenwechsel");
       		
       		// The list values must include "Mann", the exact text append tests for.
       		ListProperty gList = new ListProperty(new String[] {"Mann", "Frau" });
       		entry = new PropertyEntry(
                    512,                                                    //group
                    1,                                            //type
                    2,                                                       //flags
                    "Geschlecht",                                                              //name
                    "Dieser Wert beinhaltet das Geschlecht eines Benutzers.", //explanation
                    gList,                                                       //limiter
                    this);                                                                      //listener
			Properties.getInstance().register("Geschlecht", "Mann", entry);
       		this.append("Geschlecht");

       		entry = new PropertyEntry(
                    512,                                                    //group
                    3,                                            //type
                    2,                                                       //flags
                    "Körpergewicht ( kg )",                                                              //name
                    "Dieser Wert beinhaltet das Körpergewicht des Benutzers. Er wird für die Berechnung für " +
                    "die verbrauchten Kalorien benötigt.", //explanation
                    intLimit,                                                       //limiter
                    this);                                                                      //listener
			Properties.getInstance().register("Körpergewicht ( kg )", "75", entry);
       		this.append("Körpergewicht ( kg )");
       		
       		entry = new PropertyEntry(
                    512,                                                    //group
                    3,                                            //type
                    2,                                                       //flags
                    "Körpergröße ( cm )",                                                              //name
                    "Dieser Wert beinhaltet die Körpergröße des Benutzers. Sie wird für die Berechnung für " +
                    "die verbrauchten Kalorien benötigt.", //explanation
                    intLimit,                                                       //limiter
                    this);                                                                      //listener
			Properties.getInstance().register("Körpergröße ( cm )", "180", entry);
       		this.append("Körpergröße ( cm )");
       		
       		entry = new PropertyEntry(
                    512,                                                    //group
                    3,                                            //type
                    2,                                                       //flags
                    "Alter ( J )",                                                              //name
                    "Dieser Wert beinhaltet das Alter des Benutzers. Er wird für die Berechnung für " +
                    "die verbrauchten Kalorien benötigt.", //explanation
                    intLimit,                                                       //limiter
                    this);                                                                      //listener
			Properties.getInstance().register("Alter ( J )", "25", entry);
       		this.append("Alter ( J )");
       		
			// The activity entry is built through PropertyEntry.create instead of the explicit
			// constructor, with default index "0".
			Properties.getInstance().register("Aktivität", "0", PropertyEntry.create(3, this));
       		this.append("Aktivität");
       		
    	} catch (Exception e) {
			// One try covers every registration, so an exception stops the entries that follow it
			// from being registered or loaded.
			e.printStackTrace();
		}
		
    }
			
}
