/*
 * Wraps a JSONArray with typed element getters and JSON output; items is public, and callers use
 * it directly for size, remove and clear. Elements stored as JSON objects come back as JsonObject
 * wrappers over the same map.
 */
package com.valrezo.playlist;

public final class SongIdList implements org.json.simple.JSONAware {
	public org.json.simple.JSONArray items;

	public SongIdList(org.json.simple.JSONArray newArray) throws org.json.simple.parser.ParseException {
		items = newArray;
	}

	public SongIdList(String data) throws org.json.simple.parser.ParseException {
		// data must be a JSON array; malformed text throws ParseException, and any other JSON
		// fails the cast.
		items = (org.json.simple.JSONArray) new org.json.simple.parser.JSONParser().parse(data);
	}

	public SongIdList() {
		items = new org.json.simple.JSONArray();
	}

	public SongIdList(int capacity) {
		items = new org.json.simple.JSONArray();
	}

	public final void add(Object value) {
		items.add(value);
	}

	@Override
	public final String toJSONString() {
		return toString();
	}

	public final Integer getInteger(int idx) {
		Object along = items.get(idx);
		if (along instanceof Integer) {
			return (Integer) along;
		}
		// Parsed numbers are Long, so they go through toString: 7L becomes "7" and then 7.
		return Integer.valueOf(along.toString());
	}

	public final JsonObject getJsonObject(int idx) throws org.json.simple.parser.ParseException {
		JsonObject newMap = null;
    	Object along = items.get(idx);
    	// A null element gives null, and any element that is not an object is parsed as JSON
    	// object text.
    	if (along != null) {
	    	if (along instanceof org.json.simple.JSONObject) {
	        	org.json.simple.JSONObject loadedMap = (org.json.simple.JSONObject) along;
	        	newMap = new JsonObject(loadedMap);
	    	} else if (along instanceof JsonObject) {
	        	newMap = (JsonObject)along;
	    	} else {
		        newMap = new JsonObject(along.toString());
	    	}
    	}
		return newMap;
	}

	public final String getString(int idx) {
		Object along = items.get(idx);
		if (along instanceof String) {
			return (String) along;
		}
		return along.toString();
	}

	public final void set(int idx, Object obj) {
		items.set(idx, obj);
	}

	@Override
	public final String toString() {
		return org.json.simple.JSONArray.toJSONString(items);
	}

}
