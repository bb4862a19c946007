/*
 * Feeds DialogItem rows to an ItemPickerDialog's list. Items stay in insertion order. getItemId
 * returns each item's own id rather than its position, and getView draws each row as a single
 * TextView with the item's icon on its left.
 */
package com.talraren.elvox.wifi_cam;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogItemAdapter extends BaseAdapter {
	private Context context = null;
	final ItemPickerDialog host;
	
	public DialogItemAdapter(ItemPickerDialog host, Context context) {
		super();
		
		this.host = host;
		
		this.context = context;
		items = new ArrayList<DialogItem>();
	}
	
	/**
	 * Converts dp to pixels for the display's density. At a density of 2.0, 15 dp gives 30.0 px,
	 * and the callers' int casts truncate any fraction.
	 */
	private float dpToPx(Resources resources, int dp){
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()
                );
        
        return px;
    }
	
	public void clear(){
		items.clear();
	}
	public void add(DialogItem item){
		items.add(item);
	}
	
	private ArrayList<DialogItem> items;
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return ((DialogItem)getItem(index)).id;
	}

	@Override
	public View getView(int index, View view,ViewGroup parent) {
		
		DialogItem localDialogItem = (DialogItem)getItem(index);
		
		Resources resources = host.activity.getResources();
		
		// The list's padding is set again on every row request: 15 dp at the top and 15 dp at the
		// bottom.
		parent.setPadding(0, (int)dpToPx(resources, 15), 0, (int)dpToPx(resources, 15));
	
		TextView tv = null;
		
		// A recycled view is reused as a TextView, and only its tag, text and icon are replaced.
		// Styling is applied once, when the view is first created.
		if(view == null)
		{
			tv = new TextView(this.context);
			view = tv;
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			tv.setPadding((int)dpToPx(resources, 15), 0, (int)dpToPx(resources, 15), 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			
			
			Resources.Theme theme = this.context.getTheme();
			
			TypedValue attr = new TypedValue();
			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, attr, true)) {
				tv.setTextAppearance(this.context, attr.resourceId);
			}
			// 85 here is in pixels, not dp.
			tv.setMinHeight(85);
			tv.setCompoundDrawablePadding((int)dpToPx(resources, 20));
		}
		else
			tv = (TextView)view;
		
		tv.setTag(localDialogItem);
		tv.setText(localDialogItem.title);
		tv.setCompoundDrawablesWithIntrinsicBounds(localDialogItem.icon, null, null, null);

		return view;		
	}
}
