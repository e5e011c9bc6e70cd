/*
 * Lists extended dictionaries from an XML resource, each with a checkbox, and saves the chosen
 * ones. Constructing MyAdapter parses the resource into ExtendedDict entries, reads the
 * exDictSetting preferences, and then marks each entry selected when its fileName is a saved key.
 * Tapping a row toggles its checkbox, copies the state into the matching entry, and rewrites the
 * whole preference file through saveConfig. ViewHolder caches each row's views in the row's tag so
 * that recycled rows skip findViewById.
 */
package com.ZenneRa.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenneRa.api.R;
import com.drarevan.ime.ExtendedDict;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
* Lets the user choose which extended dictionaries are enabled.
*/
public class MyActivity extends Activity {

    /**
     * Adapter for the extended dictionary list
     */
    private MyAdapter adap;
    private ListView thesaurulist;
    
    public MyActivity() {
    }

    /**
     * Sets up the dictionary list.
     * @param icicle The saved instance state
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.thesau_layout);
        thesaurulist = (ListView) findViewById(R.id.lv_list);
        adap = new MyAdapter(this.getApplicationContext());
        thesaurulist.setAdapter(adap);
        // Keeps focus off the row's checkbox so taps reach the list and fire onItemClick.
        thesaurulist.setItemsCanFocus(false);
    	thesaurulist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	
    	thesaurulist.setOnItemClickListener(new ListView.OnItemClickListener(){
    		@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
    					// The tag is the holder set in getView; the checkbox is toggled through it
    					// and its new state is read back.
    					ViewHolder vHollder = (ViewHolder)view.getTag();
    					vHollder.cBox.toggle();
    					// position indexes mExtDictList directly, because getView draws row n from
    					// entry n.
    					adap.mExtDictList.get(position).isSelected = vHollder.cBox.isChecked();
    					adap.saveConfig(getApplicationContext());
					}
    		
    	});//setOnItemClickListener
        
    }
    
    public class MyAdapter extends BaseAdapter {
    	private LayoutInflater mInflater ;
    	public List<ExtendedDict> mExtDictList;
    	
    	/**
    	 * Holds every saved entry of exDictSetting; only its key set is used, in the merge.
    	 */
    	public Map<String,?> mExtSettingMap;
    	public MyAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
    		mExtDictList = new ArrayList<ExtendedDict>(30);
    		// Order matters: the merge needs both the parsed list and the saved map, so it runs
    		// last.
    		loadResourceXML(context);
    		loadExtSetting(context);
    		mergeExtListAndMap(context);
    	}
		@Override
		public int getCount() {
			return mExtDictList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the views only for new rows; a recycled row reuses the holder stored
		// in its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.prefs_thesaurus, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(mExtDictList.get(position).dictName);
		// A fixed label followed by the entry's lemma count.
		holder.title2.setText("\u8bcd\u6761\u6570 : " + mExtDictList.get(position).lemmaNum);
		holder.cBox.setChecked(mExtDictList.get(position).isSelected);
		return convertView;
		}
		
    	public void saveConfig(Context context){
    		SharedPreferences dictSp = context.getSharedPreferences("exDictSetting", Context.MODE_PRIVATE);
    		SharedPreferences.Editor erpEdit = dictSp.edit();
    		// Clearing first and then writing one key per selected entry, with fileName as both
    		// key and value, leaves the file holding exactly the current selection; for example,
    		// if B is unchecked out of A, B and C, the file ends with keys A and C only.
    		erpEdit.clear();
    		for(ExtendedDict data : mExtDictList){
    			if(true == data.isSelected){
    				erpEdit.putString(data.fileName, data.fileName);
    			}
    		}
    		erpEdit.commit();
    		
    	}
    	private void loadResourceXML(Context context) {
    		try{
    			XmlResourceParser xrp = context.getResources().getXml(R.xml.extended_dict_list);
    			int lemmaNum = 0;
    			String displayName = "";
    			// Every three TEXT events make one entry, in the order name, lemma count, file
    			// name; for example, texts "X", "1200" and "x.dic" give ExtendedDict("X", "x.dic",
    			// 1200), and state goes back to 0. A non-numeric second text throws
    			// NumberFormatException, which neither catch here handles.
    			int state = 0;
    			String fileName;
    			// Cleared so a repeat load does not append a second copy of the entries.
    			mExtDictList.clear();
    			while(xrp.next() != XmlResourceParser.END_DOCUMENT){
    				if(xrp.getEventType() == XmlResourceParser.TEXT){
    					if(state == 0){
    						displayName = xrp.getText();
    						++state;
    					}else if(1 == state){
    						lemmaNum = Integer.parseInt(xrp.getText());
    						++state;
    					}
    					else {
    						fileName = xrp.getText();
    						ExtendedDict dict = new ExtendedDict(displayName,fileName,lemmaNum);
    						mExtDictList.add(dict);
    						state = 0;
    					}
    				}
				}
    			xrp.close();
    		}catch (XmlPullParserException e){
    			e.printStackTrace();
    		}catch (IOException e){
    			e.printStackTrace();
    		}
    	
    	}
		private void loadExtSetting(Context context){
    		SharedPreferences dictSrp = context.getSharedPreferences("exDictSetting", Context.MODE_PRIVATE);
    		mExtSettingMap = dictSrp.getAll();
    	}
    	/*
    	 * 将用户的保存信息合进查询到的列表
    	 */
    	private void mergeExtListAndMap(Context context){
    		// After the loop, each entry's isSelected is true exactly when its fileName is a saved
    		// key, whatever value it held before.
    		Set<String> mapSet = mExtSettingMap.keySet();
    		for(ExtendedDict data : mExtDictList){
    			if(false == data.isSelected){
    				if(mapSet.contains(data.fileName))
    				data.isSelected = true;
    			}
    			else{
    				if(!mapSet.contains(data.fileName))
    					data.isSelected = false;
    			}
    		}
    	}
    }
    
    /**
     * Lets getView and the click listener reach a row's two text views and its checkbox without
     * searching the view tree.
     */
    public final class ViewHolder {
        public TextView title, title2;
        public CheckBox cBox;
    } 


}
