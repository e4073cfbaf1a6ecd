/*
 * Keeps labels and a parallel array of ticked flags. It feeds the spinner's adapter a single row
 * that joins the ticked labels with commas. Every change, whether from setItems, setSelection or a
 * tick in the dialog, rebuilds that one row.
 */
package com.alrarix.humsafarmatrimony.Multiselect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A Spinner whose dialog lets several items be ticked; it shows the ticked ones.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	private String[] items = new String[0];
	private boolean[] selection = new boolean[0];
	private ArrayAdapter<String> adapter;

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		setAdapter(adapter);
	}

	/**
	 * Stores the given array itself and clears all ticks, so the flags always match its length.
	 */
	public void setItems(String[] items) {
		this.items = items;
		selection = new boolean[items.length];
		refresh();
	}

	public void setItems(List<String> items) {
		setItems(items.toArray(new String[0]));
	}

	/**
	 * Ticks one item and keeps the other ticks; an index outside the items throws.
	 */
	@Override
	public void setSelection(int index) {
		selection[index] = true;
		refresh();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selection[which] = isChecked;
		refresh();
	}

	@Override
	public boolean performClick() {
		// The dialog opens on the current ticks, and onClick writes each change back into the
		// flags.
		new AlertDialog.Builder(getContext()).setMultiChoiceItems(items, selection, this)
				.setPositiveButton("OK", null).show();
		return true;
	}

	/**
	 * For items A, B, C with A and C ticked this returns "A, C"; with nothing ticked it returns an
	 * empty string.
	 */
	public String getSelectedItemsAsString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (selection[i]) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	private void refresh() {
		adapter.clear();
		adapter.add(getSelectedItemsAsString());
	}
}
