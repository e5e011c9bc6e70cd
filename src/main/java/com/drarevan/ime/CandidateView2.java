/*
 * Shows Candidate2 entries in a ListView found in the parent layout, styling each key by the
 * current keyboard theme and sizing it from the keyboard size preference. items feeds the
 * CandidateAdapter created here. applyKeyHeight and bindItemView each style one KeyViewHolder.
 * refresh asks the adapter to redraw after items change.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.AnyApplication;
import com.SyneTec.android.ZenneRa.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.themes.StyleProvider;

import java.util.ArrayList;
import java.util.List;

public final class CandidateView2
{
	
	/**
	 * Entries shown in the list; bindItemView reads them by position.
	 */
	List items = new ArrayList();
	private ListView listView;
	private CandidateAdapter adapter;
    /**
     * Six fixed punctuation entries built in the constructor; nothing in this class copies them
     * into items.
     */
    private List punctuationItems = new ArrayList();
    boolean visible = false;
    
	private SharedPreferences prefs;
	private int keyHeight;
	AnySoftKeyboard keyboard;
	
	public CandidateView2(Context context, ViewGroup parent)
	{
		adapter = new CandidateAdapter(this, context);
		
		listView = (ListView) parent.findViewById(R.id.splList);
		
		listView.setAdapter(adapter);
		
		punctuationItems.add(new Candidate2("。"));
		punctuationItems.add(new Candidate2("，"));
		punctuationItems.add(new Candidate2("！"));
		punctuationItems.add(new Candidate2("？"));
		punctuationItems.add(new Candidate2("："));
		punctuationItems.add(new Candidate2("..."));
	}
	
	/**
	 * Maps the "keyboard_size" preference (default "3") to a key height in portrait: 1, 2, 4 and 5
	 * pick their own dimensions, and 3 or any other number picks the default. Landscape always
	 * uses the default. A non-numeric stored value makes parseInt throw.
	 */
	public final void applyKeyHeight(KeyViewHolder holder, Context context)
	{
		Resources r = context.getResources();
        
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        String height = this.prefs.getString("keyboard_size", "3");
        
        int orientation = context.getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            switch (Integer.parseInt(height))
            {
	            case 1:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height1);
	                break;
	                
	            case 2:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height2);
	                break;
	                
	            case 3:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height);
	                break;
	                
	            case 4:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height4);
	                break;
	                
	            case 5:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height5);
	                break;
	                
	            default:
	                this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height);
	                break;
            }
        } else {
            this.keyHeight = r.getDimensionPixelOffset(R.dimen.default_key_height);
        }
        holder.keyView.setHeight(this.keyHeight);
	}
	
	/**
	 * position must be a valid index into items. A null text gives a blank view with id 0. A
	 * selected item gets its theme's highlight, and unknown themes fall back to the default
	 * highlight with black item text.
	 */
	public final void bindItemView(View convertView, KeyViewHolder holder, int position)
	{
		String theme = StyleProvider.getKeyboardTheme(AnyApplication.getInstance().getApplicationContext());
		
		
        TextView itemText = (TextView) convertView.findViewById(R.id.ItemText);
        
        // Item text starts out white on every bind; some theme branches below switch it to black.
        if(itemText!=null)itemText.setTextColor(Color.WHITE);
        
		if (((Candidate2) items.get(position)).getText() != null)
		{
			holder.keyView.setText(((Candidate2) items.get(position)).getText());
			
			if (((Candidate2) items.get(position)).isSelected())
			{
				if(theme.equals("default")){
		            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
				}else if(theme.equals("black")){
		            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_dark_pressed);
				}else if(theme.equals("wood")){
		            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected_2);
				}else if(theme.equals("new_year")){
					holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected_3);
				}else if(theme.equals("pink")){
					holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_pressed_4);
	        	   }
				
				else {
					
		            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
		            if(itemText!=null)itemText.setTextColor(Color.BLACK);
		        }
	        }
	        else
	        {
	        	
	        	
	        // Unselected keys: each listed theme sets its own background and, for some, the text
	        // size and color; an unlisted theme changes nothing here.
	        if(theme.equals("default")){
	            holder.keyView.setTextColor(Color.BLACK);
				holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup);
			}else if(theme.equals("black")){
		        holder.keyView.setTextColor(Color.BLACK);
				holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_1);
				
				if(itemText!=null)itemText.setTextColor(Color.BLACK);
			}else if(theme.equals("wood")){
				holder.keyView.setTextSize(18);
				holder.keyView.setTextColor(0xFF3C0F00);	
				holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_2);
			}else if(theme.equals("new_year")){
				holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_3);
			}else if(theme.equals("pink")){
				holder.keyView.setTextSize(12);
				holder.keyView.setTextColor(0xFF807366);
	            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_gingerbread_popup_pink);
	            if(itemText!=null)itemText.setTextColor(Color.BLACK);
			}
			
		   }
		
			// Candidate2 never holds a code other than 0, so the id is 0, as in the blank branch.
			holder.keyView.setId(((Candidate2) items.get(position)).getCode());
		}
		else
		{
			holder.keyView.setText("");
			holder.keyView.setId(0);	
			
			if(theme.equals("default")){
	            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_selected);
			}else if(theme.equals("black")){
	            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_dark_normal);
			}else if(theme.equals("wood")){
	            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal_2);
			}
		
			// This check runs after the one above, so every theme except new_year ends with the
			// plain popup background and black item text, replacing the background chosen above.
			if(theme.equals("new_year")){
				holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal_3);
			}else{
	            holder.keyView.setBackgroundResource(R.drawable.btn_keyboard_key_light_popup_normal);
	        	if(itemText!=null)itemText.setTextColor(Color.BLACK);
			}
		}
	}
	
	public final void setKeyboard(AnySoftKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	public final void refresh() {
		// Lets the ListView rebind its rows from the current items.
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
}
