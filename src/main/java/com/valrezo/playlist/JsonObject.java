/*
 * Wraps a JSONObject with typed getters that accept a value stored either as the expected Java
 * type or as text. Nested arrays and objects come back as SongIdList or JsonObject wrappers around
 * the same underlying array or map, so changes made through a wrapper show in the parent. A
 * missing key gives null from getString, getList and getMap, and 0 from getInteger.
 */
package com.valrezo.playlist;

public final class JsonObject {

	org.json.simple.JSONObject json;

    public JsonObject(String jsonString) throws org.json.simple.parser.ParseException {
    	// JSON text of null parses to null and becomes an empty object; any other JSON that is not
    	// an object fails the cast.
    	json = (org.json.simple.JSONObject) new org.json.simple.parser.JSONParser().parse(jsonString);
    	if (json == null) {
    		json = new org.json.simple.JSONObject();
    	}
    }

    public JsonObject() {
    	json = new org.json.simple.JSONObject();
    }

    JsonObject(org.json.simple.JSONObject map) throws org.json.simple.parser.ParseException {
    	this.json = map;
    	if (this.json == null) {
    		this.json = new org.json.simple.JSONObject();
    	}
    }

    public final boolean has(String key) {
        return json.containsKey(key);
    }

    public final Boolean getBoolean(String key) {
    	Object ob = json.get(key);
    	if (ob instanceof Boolean) {
    		return (Boolean) ob;
    	}
    	// Other values go through Boolean.valueOf, so only the text "true", in any case, gives
    	// true; a missing key throws because ob is null.
    	return Boolean.valueOf(ob.toString());
    }

    public final Integer getInteger(String key) {
    	Object ob = json.get(key);
    	if (ob instanceof Integer) {
    		return ((Integer) ob);
    	} else if (ob == null) {
    		return 0;
    	}
    	// The parser yields Long for numbers, so parsed numbers come through toString: Long 42
    	// becomes "42" and then 42; a value outside int range throws NumberFormatException.
    	return Integer.valueOf(ob.toString());
	}

    public final SongIdList getList(String key) throws org.json.simple.parser.ParseException {
    	SongIdList newList = null;
    	Object along = json.get(key);
    	if (along != null) {
	    	if (along instanceof org.json.simple.JSONArray) {
	        	org.json.simple.JSONArray loadedList = (org.json.simple.JSONArray) along;
	    		newList = new SongIdList(loadedList);
	    	} else if (along instanceof SongIdList) {
	    		// A SongIdList stored by put, as LiveList.toString does, is returned as the same
	    		// object.
	    		newList = (SongIdList)along;
	    	} else {
		    	// Any other value is parsed as JSON text, which must be an array.
		    	newList = new SongIdList(along.toString());
	    	}
    	}
    	return newList;
	}

    public final JsonObject getMap(String key) throws org.json.simple.parser.ParseException {
    	JsonObject newMap = null;
    	Object along = json.get(key);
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

    public final Long getLong(String key) {
    	Object along = json.get(key);
    	if (along instanceof Long) {
        	return (Long) along;
        }
        return Long.valueOf(along.toString());
	}

    public final String getString(String key) {
    	String result = null;
    	Object ob = json.get(key);
    	if (ob instanceof String) {
    		result = (String) ob;
    	} else if (ob == null) {
    		result = null;
    	} else {
    		result = ob.toString();
    	}
        return result;
	}

    public final void put(String key, Object ob) {
    	json.put(key, ob);
	}

    public final void remove(String s) {
    	json.remove(s);
	}

    @Override
    public final String toString() {
    	// JSONAware values such as SongIdList write their own JSON inside the output.
    	return org.json.simple.JSONObject.toJSONString(json);
	}
}
