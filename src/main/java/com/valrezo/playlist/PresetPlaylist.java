package com.valrezo.playlist;

/**
 * Holds the preset id (1 to 25) under "a" and optional text under "b".
 */
public final class PresetPlaylist implements org.json.simple.JSONAware {
	
	protected JsonObject json;

	public PresetPlaylist(int presetId) {
		json = new JsonObject();
		json.put("a", presetId);
	}

	public PresetPlaylist(JsonObject json) {
		this.json = json;
	}
	
	/**
	 * Gives 0 when no preset id is stored.
	 */
	public final int getPresetId() {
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
	 * Compares preset ids only, and the text is ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof PresetPlaylist)) {
			return false;
		}
		return (((PresetPlaylist)o).getPresetId() == getPresetId());
	}

	@Override
	public final String toString() {
		return json.toString();
	}

	public final JsonObject getJson() {
		return json;
	}

}
