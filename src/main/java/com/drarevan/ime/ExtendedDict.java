package com.drarevan.ime;

/**
 * One extended dictionary from the resource list. isSelected is set when the saved settings hold
 * its fileName as a key.
 */
public class ExtendedDict {

	public String dictName;
	public String fileName;
	public int lemmaNum;
	public boolean isSelected = false;
	
	public ExtendedDict(){
		
	}
	
	public ExtendedDict(String dict_name, String file, int num){
		this.dictName = dict_name;
		this.fileName = file;
		this.lemmaNum = num;
		this.isSelected = false;
	}
}
