/*
 * Groups string arrays for frames; the constructor sets only the names, and the other public
 * arrays start null.
 */
package com.pelverio.pipcameraeffects.datafromserver;

public class CatObject {
	public String[] freamNames;
	public String[] thumbpath;
	public String[] imgePath;
	public String[] textpath;
	public String[] maskpath;
	String catName;
	
	public CatObject(String[] mFream) {
		this.freamNames = mFream;
	}

}
