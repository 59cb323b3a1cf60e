/*
 * Callback contract that takes any number of untyped arguments.
 */
package com.melrilor.event;

public interface EventHandler {
	public void handle(Object... args);
}
