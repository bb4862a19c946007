/*
 * Holds one ItemPickerDialog row: its title, the id passed on when it is picked, and a drawable
 * loaded from resources, or null when the icon id is -1.
 */
package com.talraren.elvox.wifi_cam;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DialogItem {
	public final CharSequence title;
	public final Drawable icon;
	public final int id;
	final ItemPickerDialog owner;
	
	public DialogItem(ItemPickerDialog owner, Resources resources, 
			CharSequence charsequence, int icon,int id) { 
		this.owner = owner;
		
		title = charsequence;
		if(icon != -1)
			this.icon = resources.getDrawable(icon); 
		else
			this.icon = null;
		this.id = id;
	}
}
