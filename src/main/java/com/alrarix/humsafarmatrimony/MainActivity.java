/*
 * Shows the entries loaded by MainMenu. A tap puts a FragementSearch into the container and tells
 * it which kind of search to show. MainMenu.LoadModel has to run before the adapter is built,
 * because the adapter reads MainMenu.Items. Each tap adds a back-stack entry, so Back undoes the
 * last switch.
 */
package com.alrarix.humsafarmatrimony;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrarix.humsafarmatrimony.menu.MainMenu;
import com.alrarix.humsafarmatrimony.model.MenuItems;

/**
 * The start screen: the menu of MainMenu, each item opening its search form below it.
 */
public class MainActivity extends FragmentActivity {

	// The searchtype argument of each menu item, by menu id.
	private static final String[] SEARCH_TYPES = { "KeyWord", "Advanced", "Partner" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainMenu.LoadModel(this);
		ListView menu = (ListView) findViewById(R.id.menu);
		menu.setAdapter(new ArrayAdapter<MenuItems>(this, android.R.layout.simple_list_item_1, MainMenu.Items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the stock text row and adds the item's icon at its left.
				TextView row = (TextView) super.getView(position, convertView, parent);
				MenuItems item = getItem(position);
				row.setText(item.Name);
				row.setCompoundDrawablesWithIntrinsicBounds(item.IconFile, 0, 0, 0);
				return row;
			}
		});
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Menu ids start at 1, so the first row (position 0) looks up id 1 and maps to
				// SEARCH_TYPES[0], "KeyWord". Ids must lie between 1 and 3 to index the array.
				MenuItems item = MainMenu.GetbyId(position + 1);
				Bundle args = new Bundle();
				args.putString(FragementSearch.searchtype, SEARCH_TYPES[item.Id - 1]);
				FragementSearch fragment = new FragementSearch();
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.addToBackStack(null).commit();
			}
		});
	}
}
