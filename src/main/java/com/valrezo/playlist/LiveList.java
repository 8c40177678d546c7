/*
 * Holds a live playlist as JSON: search text under "a", sort key under "b" and a list of query
 * requests under "q". The query list is kept in a field and written back under "q" only when
 * toString or toJSONString runs, so the inner json is stale until then. QueryRequest describes one
 * query with order ("r"), size ("z"), offset ("d"), items ("n") and filters ("c"); QueryItem is
 * one item with type ("i"), category ("o") and value ("v"). Getters read from the wrapped
 * JsonObject and use defaults for missing keys.
 */
package com.valrezo.playlist;

import java.util.ArrayList;
import java.util.List;

public final class LiveList implements org.json.simple.JSONAware {

	JsonObject json;
	SongIdList queries;

	/**
	 * queries starts empty when the JSON has no "q".
	 */
	public LiveList(String jsonString) throws org.json.simple.parser.ParseException {
		json = new JsonObject(jsonString);
		// When "q" exists, queries wraps the same JSONArray held in json, so adding to one changes
		// the other.
		queries = json.has(QUERY_LIST) ? json.getList(QUERY_LIST) : new SongIdList();
	}

	/**
	 * Keeps the caller's JsonObject itself, so later puts and toString calls change it.
	 */
	public LiveList(JsonObject jsonObject) throws org.json.simple.parser.ParseException {
		json = jsonObject;
		queries = json.has(QUERY_LIST) ? json.getList(QUERY_LIST) : new SongIdList();
	}

    public LiveList() {
    	json = new JsonObject();
    	queries = new SongIdList();
    }

	private static final String SEARCH_FIELD = "a";
	private static final String QUERY_LIST = "q";
    private static final String SORT_FIELD = "b";

	/**
	 * Rejects a request lacking size ("z") or order ("r"); the request object itself, not its
	 * JSON, is appended.
	 */
	public final void addQuery(QueryRequest newRequest) throws Exception {
		if (!newRequest.json.has("z")) {
			throw new Exception("Query missing size");
		} else if (!newRequest.json.has("r")) {
			throw new Exception("Query missing order by");
		} else {
			queries.add(newRequest);
		}
	}

	/**
	 * Empties the list in place and drops "q"; toString puts the list back, so the output still
	 * has "q" as an empty array.
	 */
	public final void clear() {
		queries.items.clear();
		json.remove(QUERY_LIST);
	}

	public final String getSearchText() {
		return json.getString(SEARCH_FIELD);
	}

	public final void setSearchText(String text) {
		json.put(SEARCH_FIELD, text);
	}

	/**
	 * queries can be null when "q" was present with a null value; the fallback then reads the same
	 * key again.
	 */
	public final SongIdList getQueries() throws org.json.simple.parser.ParseException {
		SongIdList result = queries;
		if (result == null) {
			result = json.getList(QUERY_LIST);
		}
		return result;
	}

    /**
     * Empty string when "b" is absent.
     */
    public final String getSortKey() {
        String result = "";

        if (json.has(SORT_FIELD)) {
	        result = json.getString(SORT_FIELD);
        }
        return result;
    }

	@Override
	public final String toJSONString() {
		return toString();
	}

	@Override
	public final String toString() {
		// Writes the current list into json before serialising, so every call changes the wrapped
		// object.
		json.put(QUERY_LIST, queries);
		return json.toString();
	}

	/**
	 * One query request; items and filters are kept in fields and stored under "n" and "c" by
	 * toString.
	 */
	public final static class QueryRequest {

		public JsonObject json;
		SongIdList items;
		SongIdList filters;

		/**
		 * Takes items and filters from "n" and "c". Either one starts empty if its key is absent.
		 */
		public QueryRequest(JsonObject obj) throws org.json.simple.parser.ParseException {
			json = obj;
			// Lists taken from JSON wrap the same arrays, so addItem changes the stored "n" at
			// once; a fresh request has no "n" until toString runs.
			this.items = json.has("n") ? json.getList("n") : new SongIdList();
			this.filters = json.has("c") ? json.getList("c") : new SongIdList();
		}

    	public QueryRequest(){
			this.json = new JsonObject();
			this.items = new SongIdList();
			this.filters = new SongIdList();
		}

        private static final String ORDER_BY_FIELD = "r";
        private static final String SIZE_FIELD = "z";
        private static final String OFFSET_FIELD = "d";
        private static final String ITEMS_FIELD = "n";
        private static final String FILTER_FIELD = "c";

        /**
         * Adds the item's JsonObject itself, not a copy, and returns this for chaining.
         */
        public final QueryRequest addItem(QueryItem item) {
			items.add(item.json);
			return this;
		}

        public final int getOffset() {
            if (json.has(OFFSET_FIELD)) {
                return json.getInteger(OFFSET_FIELD);
            } else {
                return 0;
            }
        }

		public final ArrayList<QueryItem> getItems() throws org.json.simple.parser.ParseException {
			ArrayList<QueryItem> queryItems = new ArrayList<QueryItem>();

			// Reads "n" from json, not the items field, so items added to a fresh request are seen
			// here only after toString has stored the list. Each element is copied into a new
			// QueryItem, so editing a returned item leaves the request unchanged.
			SongIdList jsonItems = json.getList(ITEMS_FIELD);
			for (int i = 0; i < jsonItems.items.size(); i++) {
				QueryItem qItem = new QueryItem(jsonItems.getJsonObject(i));
				queryItems.add(qItem);
			}
			return queryItems;
		}

        /**
         * 0 when "r" is absent; getLimit likewise gives 0 without "z".
         */
        public final int getOrder() {
			return json.getInteger(ORDER_BY_FIELD);
		}

		public final QueryRequest setOrder(int order) {
			json.put(ORDER_BY_FIELD, order);
			return this;
		}

        public final Integer getLimit() {
            return json.getInteger(SIZE_FIELD);
        }

        public final QueryRequest setLimit(int limit) {
            json.put(SIZE_FIELD, limit);
            return this;
        }

		/**
		 * Removes every item equal to the given one; i-- revisits the index that the next element
		 * moved into. For [A, A, B], removing A deletes index 0 twice and then keeps B at 0.
		 */
		public final void removeItem(QueryItem item) throws org.json.simple.parser.ParseException {
			for (int i = 0; i < items.items.size(); i++) {
				QueryItem diff = new QueryItem(items.getJsonObject(i));
				if (diff.equals(item)) {
					items.items.remove(i--);
				}
			}
		}

		@Override
		public final String toString() {
			// Stores the current lists before serialising, so the output has both "c" and "n".
			json.put(FILTER_FIELD, filters);
			json.put(ITEMS_FIELD, items);

			return json.toString();
		}

		/**
		 * One query item kept as JSON; equality uses type, category and value.
		 */
		public final static class QueryItem {
			public JsonObject json;

			private static final String VALUE_FIELD = "v";
	        private static final String CATEGORY_FIELD = "o";
	        private static final String TYPE_FIELD = "i";

	        /**
	         * Parses jsonString as a whole item, unlike the one-argument String constructor, which
	         * stores its text as the value.
	         */
	        public QueryItem(String jsonString, byte b) throws org.json.simple.parser.ParseException {
				json = new JsonObject(jsonString);
			}

	        public QueryItem(String value) {
	            json = new JsonObject();
	            // Type 7 and category 0, with the given text as the value.
	            setType(7).setCategory(0).setValue(value);
	        }

			public QueryItem(JsonObject jsonObject) throws org.json.simple.parser.ParseException {
				// Copies by serialising and re-parsing, so the item shares no map with its source;
				// numbers come back as Long, which getInteger converts.
				json = new JsonObject(jsonObject.toString());
			}

			public QueryItem(int type, int value) throws Exception {
	            json = new JsonObject();
	            // The type is set first so that setLongValue can throw for types 3, 7 and 8.
	            setType(type).setCategory(0).setLongValue(value);
	        }

			public QueryItem(QueryItem value) throws org.json.simple.parser.ParseException {
				json = new JsonObject(value.toString());
			}

			@Override
			public final boolean equals(Object o) {
				boolean result = false;
				// Compares type, category and value after normalising: an Integer 5 and a parsed
				// Long 5 both read as 5, and a missing or empty value counts as "0".
				if (o instanceof QueryItem) {
					QueryItem diff = (QueryItem) o;
					if (!diff.getType().equals(getType())) {
					} else if (!diff.getCategory().equals(getCategory())) {
					} else if (!diff.getValue().equals(getValue())) {
					} else {
						result = true;
					}
				}
				return result;
			}

			public final Integer getType() {
				return json.getInteger(TYPE_FIELD);
			}

			public final QueryItem setType(int type) {
				json.put(TYPE_FIELD, type);
				return this;
			}

			public final Integer getCategory() {
				return json.getInteger(CATEGORY_FIELD);
			}

			public final QueryItem setCategory(int category) {
				json.put(CATEGORY_FIELD, category);
				return this;
			}

			public final String getValue() {
				// A missing or empty "v" reads as "0"; a value that is not text is converted with
				// toString.
				String value = "0";
				if (json.has(VALUE_FIELD)) {
					value = json.getString(VALUE_FIELD);
				}
				if (value.length() == 0) {
					value = "0";
				}
				return value;
			}

			/**
			 * Reads "v" as a list of integers; the result is empty when "v" is absent, and also
			 * when "v" is text that fails to parse, since the exception comes before any value is
			 * added.
			 */
			public final List<Integer> getValues() {
				ArrayList<Integer> values = new ArrayList<Integer>();

				if (json.has(VALUE_FIELD)) {
					try {
						SongIdList list = json.getList(VALUE_FIELD);
						for (int i = 0; i < list.items.size(); i++) {
							values.add(list.getInteger(i));
						}
					} catch (org.json.simple.parser.ParseException e) {
					}
				}

				return values;
			}

			public final QueryItem setValue(String value) {
				json.put(VALUE_FIELD, value);
				return this;
			}

            public final QueryItem setLongValue(long value) throws Exception {
                // Without a type the value is stored unchecked, and a later setType of 3, 7 or 8
                // does not check it again.
                if (json.has(TYPE_FIELD)) {
                    int type = json.getInteger(TYPE_FIELD);
                    switch (type) {
                        // these item types do not take a numeric value
                        case 3:
                        case 7:
                        case 8:
                            throw new Exception("No no no, you cannot set a long for this");
                        default:
                         // Stored as decimal text: 42 becomes "42", which getValue returns
                         // unchanged.
                         json.put(VALUE_FIELD, String.valueOf(value));
                         break;
                    }
                } else {
                    json.put(VALUE_FIELD, String.valueOf(value));
                }
                return this;
            }

			@Override
			public final String toString() {
				return json.toString();
			}

		}
	}
}
