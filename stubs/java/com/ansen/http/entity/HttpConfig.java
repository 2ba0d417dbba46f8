// Stand-in for the com.ansen.http library's HttpConfig, written from this app's callers.
package com.ansen.http.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {

    private boolean agent;
    private boolean debug;
    private String tagName = "HTTPCaller";
    private final Map<String, String> commonFields = new LinkedHashMap<String, String>();

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /** A query parameter added to every request. */
    public void addCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    public Map<String, String> getCommonFields() {
        return commonFields;
    }
}
