/*
 * Builds a shared static list of drawer menu entries from two parallel resource arrays, names and
 * icons, and finds entries by id; call LoadModel before GetbyId, since Items is null until then.
 */
package com.alrarix.humsafarmatrimony.menu;

import android.content.Context;
import android.content.res.TypedArray;

import com.alrarix.humsafarmatrimony.R;
import com.alrarix.humsafarmatrimony.model.MenuItems;

import java.util.ArrayList;

public class MainMenu {
	
	public  static ArrayList<MenuItems> Items = null;

	 public static void LoadModel(Context context){
		 
		 Items = new ArrayList<MenuItems>();
		 String[] menuNames = context.getResources().getStringArray(R.array.nav_drawer_name);
		 TypedArray menuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);
		
			for (int i = 0; i < menuNames.length; i++) {
			// Ids are the index plus one, so the first name gets id 1; an icon slot without a
			// resource gives -1.
			Items.add(new MenuItems(i + 1, menuIcons.getResourceId(
					i, -1), menuNames[i]));
		}
			menuIcons.recycle();
	 }
	 
	 public static MenuItems GetbyId(int id){
		 MenuItems item=null;
		 for (MenuItems i : Items) {
		        if (i.Id == id) {
		        	item =i;
		        	break;
		        }
		        
		    }
		return item;
		 
	 }
}
