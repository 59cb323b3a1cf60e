/*
 * Pairs an int id with a list of Navigation entries.
 */
package com.melrilor.model.items;

import java.util.List;

public class CustomData {
	public int id;
	public List<Navigation> data;
}
