/*
 * Loads a snippet once at construction through BaseMacro.loadSnippet and renders it as an HTML pre
 * element. The text is HTML-escaped, and attributes added through setAttribute are written as
 * name="value" pairs.
 */
package com.cyroria.os.m2st.doxia.macro;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Produces HTML code snippet tag.
 */
public class CodeSnippet {

    private static final String TAG_NAME = "pre";

    private final String content;

    /**
     * Attributes come out in HashMap iteration order, not insertion order, and setting a name
     * again replaces its value.
     */
    private final Map<String, String> attributes = new HashMap<String, String>();

    public CodeSnippet(String id, URL url, String encoding) throws IOException {
        this.content = BaseMacro.loadSnippet(id, url, encoding);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder html = new StringBuilder();
        html.append("<").append(TAG_NAME);
        for (String name : attributes.keySet()) {
            html.append(" ").append(name).append("=").append("\"").append(attributes.get(name)).append("\"");
        }
        // The content is escaped, so a snippet line "a < b" is emitted as "a &lt; b".
        html.append(">").append(StringEscapeUtils.escapeHtml(content)).append("</").append(TAG_NAME).append(">");
        return html.toString();
    }
}
