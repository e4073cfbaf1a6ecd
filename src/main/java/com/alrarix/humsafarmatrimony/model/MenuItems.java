/*
 * Plain holder for a menu entry's id, icon resource id and name.
 */
package com.alrarix.humsafarmatrimony.model;

public class MenuItems {
	public int Id;
	public int IconFile;
	public String Name; 
	
	public  MenuItems (int id, int iconsfile, String name ){
		this.Id = id;
		this.IconFile =iconsfile;
		this.Name=name;
	}
	
}
