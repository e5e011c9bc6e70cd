/*
 * Shows a horizontal strip of candidate words from the keyboard service. When the service is not
 * predicting and no words are given, it shows a fixed set of tagged key-code entries drawn as
 * icons instead. setSuggestions appends entries to mSuggestions, and the inner adapter reads that
 * list to build a TextView per word or an ImageView per tagged entry. A click starts a 10 ms Timer
 * whose task posts message 1 to taskHandler, and the handler then sends the key code or the chosen
 * word back to the service. setService must be called before setSuggestions, because
 * setSuggestions queries the service.
 */
package com.ZenneRa.keyboards.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZenneRa.AnySoftKeyboard;
import com.ZenneRa.api.R;
import com.drarevan.ime.HorizontialListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A view that displays candidate words to select, shows 'add to
 * dictionary', etc.
 */
public class CandidateView extends HorizontialListView {

    private final ArrayList<CharSequence> mSuggestions = new ArrayList<CharSequence>();
    private final ArrayList<CharSequence> special_keycodes=new ArrayList<CharSequence>();
    private Timer interval=null;

    /**
     * Prefix that marks an entry as a key code rather than a word; getView treats any entry
     * starting with it as the tag followed by a decimal integer.
     */
    private String   KEY_TAG="#_Key_#";

    private boolean mHasSuggestion = false;
    private boolean mShowingAddToDictionary;
    private AnySoftKeyboard mService;
    private BaseAdapter	mAdapter=new BaseAdapter(){

		@Override
		public int getCount() {
			 return mSuggestions.size();
		}

		@Override
		public Object getItem(int position) {
			Log.i("position","position");
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;
			inflater=LayoutInflater.from(parent.getContext());
			CharSequence suggestion=mSuggestions.get(position);
			if(suggestion.toString().startsWith(KEY_TAG)){
				// special entries carry a key code after the tag
				String int_num =suggestion.subSequence(KEY_TAG.length(),suggestion.length()).toString();
				// For "#_Key_#-26" the text after the 7-character tag is "-26", which parses to
				// -26; modifyView then sets the smiley image and stores -26 as the view's tag.
				int keycode=Integer.parseInt(int_num);
							ImageView view=(ImageView) inflater.inflate(R.layout.imageviewitem_for_candview,null);
							modifyView(view,keycode);
							return view;
			}else{
			// Word entries get no tag, which is how the click handler tells them apart from key
			// entries.
			TextView textView=(TextView) inflater.inflate(R.layout.viewitem,null);
			textView.setText(mSuggestions.get(position));
			return textView;
			}
		}
    	
    };
    
    private CharSequence mAddToDictionaryHint;
    
    public CandidateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CandidateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mAddToDictionaryHint = context.getString(R.string.hint_add_to_dictionary);
        // These tagged entries replace an empty or null suggestion list while the service is not
        // predicting.
        special_keycodes.add(KEY_TAG+String.valueOf(-26));//smiley
        special_keycodes.add(KEY_TAG+String.valueOf(-20));//left
        special_keycodes.add(KEY_TAG+String.valueOf(-22));//up
        special_keycodes.add(KEY_TAG+String.valueOf(-23));//down
        special_keycodes.add(KEY_TAG+String.valueOf(-21));//right
        setAdapter(mAdapter);
    }
    
    /**
     * A connection back to the service to communicate with the text field
     * @param listener
     */
    public void setService(AnySoftKeyboard listener) {
        mService = listener;
    }

    @Override
    public BaseAdapter getAdapter() {

		return mAdapter;
	}

	/**
     * Starts a new suggestion list.
     * @param suggestions the list of suggestions to display in this view. A copy of it is *not* made. 
     * @param completions 
     * @param typedWordValid
     */
    public void setSuggestions(List<CharSequence> suggestions, boolean completions,
            boolean typedWordValid, boolean haveMinimalSuggestion) {

	     clear();

	     mHasSuggestion = true;
	     // Falls back to the key entries only when not predicting; while predicting, an empty or
	     // null list leaves the strip empty and mHasSuggestion stays true.
	     if (!mService.inPredicting()&&(suggestions == null||suggestions.size()==0)){
	     	    mHasSuggestion = false;
	     	    suggestions=special_keycodes;	
	     }
	     
	     // Entries are appended to mSuggestions, which clear() emptied above.
	     if (suggestions != null) {
	       for (CharSequence suggestion : suggestions) {
	           mSuggestions.add(suggestion);	      
	         }
	     }
	    
	     setAdapter(mAdapter);
	
	     invalidate();
      
    }
    
    private void modifyView(ImageView view,int keycode){
    	
          switch(keycode){
	    	 case -26: 
	    	    	view.setImageResource(R.drawable.candidate_smile);
	    	    	break;
	    	 case -23:
	    	       view.setImageResource(R.drawable.ar_down);
	    	       break;
	    	 case -20:
	    	  		view.setImageResource(R.drawable.ar_left);	
	    	  		break;
	    	 case -22:
	    	  		view.setImageResource(R.drawable.ar_up);
	    	 	    break;     
	    	 case -21:
	    	    	view.setImageResource(R.drawable.ar_right);
	    	    	break;
	    	 // An unknown code leaves the view with neither an image nor a tag, so a click on it
	    	 // is handled as a word.
	    	 default:
	    	      return;
	    	 }
    	  view.setTag(keycode);
    }
   
    
    View item_click;
    TextView textView11;
    
    
    @Override
    public void getItemClicked(View select){
    	  item_click=select;

       if (interval!=null){ 
  		 interval.cancel();
  		 interval=null;
  	     }
       // Any pending timer is cancelled first so that rapid clicks act only on the last item; the
       // task runs on the Timer's own thread and just posts to taskHandler.
       interval=new Timer();
       interval.schedule(new interval_finish(), 10);
    
    
}
   private class interval_finish extends TimerTask 
   { 
	    public void run(){ 
	   	  
	   	     Message message = new Message(); 
	   	     message.what = 1; 
	   	     if(taskHandler!=null)
	   	      taskHandler.sendMessage(message); 

	    } 

   }
   /**
    * Created without an explicit looper, this handler runs on the thread that built the view, so
    * handleMessage may touch views.
    */
   private Handler taskHandler = new Handler() { 

       public void handleMessage(Message msg) { 

       switch (msg.what) { 
	         case 1: 
	        	 // the timer's one task has run: cancelling it ends its thread
	        	 interval.cancel();
	        	 item_click.setBackgroundColor(Color.TRANSPARENT);
	        	 // A tag marks a key entry from modifyView: the key goes to the service and the
	        	 // strip is rebuilt, which shows the key entries again when not predicting.
	        	 if (item_click.getTag()!=null){
	        		int keycode=  
	        	    (Integer)item_click.getTag();
	     	        mService.onKey(keycode,null, -1, null,false);
	     	        setSuggestions(null, false, false, false);
	     	     }else {
	     	        TextView txView=(TextView)item_click;
	     	        // indexOf matches by equality, so if a word appears twice the first position
	     	        // is passed.
	     	        mService.pickSuggestionManually(mSuggestions.indexOf( txView.getText()), txView.getText());
	     	     }
	        	 item_click.invalidate();
	             break; 
	      
	       } 

        } 

    }; 
   
    
    public boolean hasSuggestion(){
    	return mHasSuggestion;
    }
   public List<CharSequence> getSuggestions(){
	   return mSuggestions;
   }
    public void clear() {
        mShowingAddToDictionary = false;
        mSuggestions.clear();
    }

    @Override
    public void onItemLongPressed(View item) {}

    public boolean dismissAddToDictionaryHint() {
        // Acts only while the word and hint pair is shown; it clears the list and notifies the
        // adapter so the strip empties.
        if (!mShowingAddToDictionary) return false;
        clear();
        mAdapter.notifyDataSetChanged();
        return true;
    }

    public void showAddToDictionaryHint(CharSequence word) {
        ArrayList<CharSequence> words = new ArrayList<CharSequence>();
        words.add(word);
        words.add(mAddToDictionaryHint);
        setSuggestions(words, false, false, false);
        // Set after setSuggestions because its clear() call resets this flag.
        mShowingAddToDictionary = true;
    }

    
    public boolean isShowingAddToDictionaryHint() {
    	
        return mShowingAddToDictionary;
    }

}
