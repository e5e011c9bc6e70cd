/*
 * Plain data holder for an extended dictionary: its display name, file name, lemma count and a
 * selection flag.
 */
package com.drarevan.ime;

public class ExtendedDict {

	public String dictName;
	public String fileName;
	public int lemmaNum;
	/**
	 * Starts false from both constructors.
	 */
	public boolean isSelected = false;
	
	public ExtendedDict(){
		
	}
	
	public ExtendedDict(String dictName, String fileName, int lemmaNum){
		this.dictName = dictName;
		this.fileName = fileName;
		this.lemmaNum = lemmaNum;
		this.isSelected = false;
	}
}
