/*
 * Writes a single element, named by the required 'tag' parameter, around the HTML-escaped required
 * 'text' parameter directly to the sink as raw text.
 */
package com.cyroria.os.m2st.doxia.macro;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.maven.doxia.macro.MacroExecutionException;
import org.apache.maven.doxia.macro.MacroRequest;
import org.apache.maven.doxia.sink.Sink;

/**
 * Creates HTML tag with specified inner text.
 */
public class SimpleTagMacro extends BaseMacro {

    @Override
    public void execute(Sink sink, MacroRequest request) throws MacroExecutionException {
        // get macro parameters
        String tag = getParameterValue(request, "tag", true);
        // If either parameter is missing, a MacroExecutionException is thrown before anything is
        // written.
        String text = getParameterValue(request, "text", true);

        // generate the HTML
        StringBuilder html = new StringBuilder();
        // The tag is used as given in both the opening and closing tags, so tag "h2" with text
        // "a<b" produces <h2>a&lt;b</h2>.
        html.append("<").append(tag).append(">");
        html.append(StringEscapeUtils.escapeHtml(text));
        html.append("</").append(tag).append(">");

        // output result
        sink.rawText(html.toString());
    }
}
