/*
 * Contract for adding, removing or clearing stored string keys.
 */
package com.norrinix.wrapper;

public interface KeyValueStore {
	
	public void remove(String key);

	public void add(String key);

	public void clear();
}
