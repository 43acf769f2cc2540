/*
 * Stand-in for the RongCloud IMKit SDK's cache: a map kept in memory.
 */
package io.rong.imkit.cache;

import java.util.HashMap;

public class RongCache<K, V> {

	private HashMap<K, V> map = new HashMap<K, V>();

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}
}
