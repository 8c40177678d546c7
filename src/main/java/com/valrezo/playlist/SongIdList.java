package com.valrezo.playlist;

/**
 * Wraps a JSON array. The getters convert elements that were stored or parsed as a different type.
 */
public final class SongIdList implements org.json.a.b {
	public org.json.a.a_2 array;

	public SongIdList(org.json.a.a_2 newArray) throws org.json.a.a.b {
		array = newArray;
	}

	public SongIdList(String data) throws org.json.a.a.b {
		array = (org.json.a.a_2) new org.json.a.a.a_2().a(data);
	}

	public SongIdList() {
		array = new org.json.a.a_2();
	}

	public SongIdList(int capacity) {
		array = new org.json.a.a_2(capacity);
	}

	public final void add(Object value) {
		array.add(value);
	}

	@Override
	public final String a() {
		return toString();
	}

	/**
	 * A non-Integer element is parsed from its text, so "12" gives 12. A null or non-numeric
	 * element throws.
	 */
	public final Integer getInteger(int idx) {
		Object along = array.get(idx);
		if (along instanceof Integer) {
			return (Integer) along;
		}
		return Integer.valueOf(along.toString());
	}

	/**
	 * Gives null for a null element. Any other non-map element is reparsed from its text.
	 */
	public final JsonObject getJsonObject(int idx) throws org.json.a.a.b {
		JsonObject newMap = null;
    	Object along = array.get(idx);
    	if (along != null) {
	    	if (along instanceof org.json.a.c) {
	        	org.json.a.c loadedMap = (org.json.a.c) along;
	        	newMap = new JsonObject(loadedMap);
	    	} else if (along instanceof JsonObject) {
	        	newMap = (JsonObject)along;
	    	} else {
		        newMap = new JsonObject(along.toString());
	    	}
    	}
		return newMap;
	}

	/**
	 * A null element throws.
	 */
	public final String getString(int idx) {
		Object along = array.get(idx);
		if (along instanceof String) {
			return (String) along;
		}
		return along.toString();
	}

	public final void set(int idx, Object obj) {
		array.set(idx, obj);
	}

	@Override
	public final String toString() {
		return org.json.a.a_2.a(array);
	}

}
