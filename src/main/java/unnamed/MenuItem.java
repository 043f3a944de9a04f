/*
 * Holds one menu entry's texts, icons, level, options and a display kind code. The MenuItem2
 * constructor derives the kind from which fields are filled, while the other constructors give
 * kind 1 with an icon and 0 without. Equality and the hash code use only the title, so entries
 * with equal titles are equal and the title must be non-null.
 */
package unnamed;

import java.util.ArrayList;

public class MenuItem 
{
	String title, label;
	int level;	
	BitmapImage image, secondaryImage;
	int kind;
	int index = -1;
	boolean hasCommand, selectable;
	ArrayList subItems;
	Command[] options;
	/** The hot menu's data of the entry, given to its callback. */
	public Object data;
	public Callback callback;
	boolean enabled = true;

	/** An entry of the map's hot menu. */
	public MenuItem(BitmapImage icon, String text, Object data)
	{
		this(text, icon);
		this.data = data;
	}

	public static BitmapImage loadIcon(String name)
	{
		return ImageLoader.load(name);
	}

	public void setText(String text)
	{
		this.title = text;
	}

	public void setIcon(BitmapImage icon)
	{
		this.image = icon;
	}

	public void setCommand(Object command)
	{
		this.data = command;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public MenuItem(MenuItem2 sourceItem)
	{
		// A non-negative difficulty prefixes the label, so difficulty 2 with text "Go" gives
		// "Schwierigkeit:2 Go".
		String diff = "";
		if(sourceItem.difficulty >= 0)
		{
			diff = "Schwierigkeit:" + sourceItem.difficulty + " ";
		}
    	this.title = sourceItem.title;
    	this.label = diff + sourceItem.text;		    	
    	this.level = sourceItem.level;
    	this.image = sourceItem.image;
    	this.secondaryImage = sourceItem.secondaryImage;
    	this.options = sourceItem.commands;
    	this.kind = (this.image != null) ? 1 : 0;
    	this.index = sourceItem.index;
    	boolean hasOptions = options != null && options.length > 0;		    	
    	// Having any options makes the entry selectable even when the source is not.
    	this.selectable = sourceItem.selectable || hasOptions;
    	// With a label, a plain entry gets 3 for the alternate style, else 2 for a level below
    	// zero or 6 otherwise; an entry with a secondary image or that is selectable gets 5 or 7
    	// by the same level test. Without a label such entries get 4, and the rest keep 1 or 0.
    	// Example: labelled, selectable, level 0 gives 7.
    	if(this.label != null && this.label.length() > 0)
    	{
    		if(this.secondaryImage == null && !selectable)
    		{
    			if(sourceItem.alternateStyle)
    			{
    				this.kind = 3;
    			}
    			else
    			{
    				this.kind = (this.level < 0) 
    						? 2
    						: 6;
    			}		    			
    		}
    		else
    		{
    			this.kind = (this.level < 0) 
    					? 5
    					: 7;
    		}		    		
    	}
    	else if (this.secondaryImage != null || selectable)
    	{
    		this.kind = 4;
    	}		    	
    }
	
    public MenuItem(String title, BitmapImage image)
    {    	
    	this.title = title;
    	this.label = null;
    	this.level = -1;
    	this.image = image;
    	this.secondaryImage = null;
    	this.kind = (this.image != null) ? 1 : 0;
    }
    
    @Override
    public String toString() 
    {
    	return title;
    }
    
    @Override
    public int hashCode() 
    {    	
    	return title.hashCode();
    }
    
    @Override
    public boolean equals (Object other)
    {
    	if(other instanceof MenuItem)
		{		    		
			String title2 = ((MenuItem)other).title;
			return this.title.equals(title2);
		}
    	else
    	{
			return false;
    	}
    }
}
