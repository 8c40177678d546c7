package com.valrezo.playlist;

/**
 * Holds a rating under "a" and optional text under "b".
 */
public final class DeviceInfo implements org.json.simple.JSONAware {
	
	protected JsonObject json;

	public DeviceInfo(int rating) {
		json = new JsonObject();
		json.put("a", rating);
	}

	public DeviceInfo(JsonObject json) {
		this.json = json;
	}
	
	/**
	 * Gives 0 when no rating is stored.
	 */
	public final int getRating() {
		return json.getInteger("a").intValue();
	}
	
	/**
	 * Gives "" when "b" is absent.
	 */
	public final String getText() {
		String result = "";
		if (json.has("b"))
			result = json.getString("b");
		return result;
	}

	@Override
	public final String toJSONString() {
		return this.toString();
	}

	/**
	 * Compares ratings only, and the text is ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof DeviceInfo)) {
			return false;
		}
		return (((DeviceInfo)o).getRating() == getRating());
	}

	@Override
	public final String toString() {
		return json.toString();
	}

	public final JsonObject getJson() {
		return json;
	}

}
