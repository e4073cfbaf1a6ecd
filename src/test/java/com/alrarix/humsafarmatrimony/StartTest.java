package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends MemberTest {

	@Test
	public void launcherListsTheSearchesAndOpensTheirForms() {
		MainActivity main = launch();
		ListView menu = (ListView) main.findViewById(R.id.menu);
		String[] names = { "Keyword Search", "Advanced Search", "Partner Search" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) menu.getChildAt(i)).getText().toString());
		}
		openMenu(main, 0);
		assertNotNull(main.findViewById(R.id.edittextkey));
		openMenu(main, 1);
		assertNotNull(main.findViewById(R.id.selectcaste));
	}
}
