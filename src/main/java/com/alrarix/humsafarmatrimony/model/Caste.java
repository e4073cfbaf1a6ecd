/*
 * Holds one caste name, as stored or read back.
 */
package com.alrarix.humsafarmatrimony.model;

public class Caste {
	private String name;

	public Caste(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
