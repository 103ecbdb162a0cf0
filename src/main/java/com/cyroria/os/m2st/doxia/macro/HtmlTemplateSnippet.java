package com.cyroria.os.m2st.doxia.macro;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Produces HTML code from template.
 * Parameter keys and values are used to replace parameter keys in template appearing as
 * <TT>${key}</TT> .
 */
public class HtmlTemplateSnippet {

    private final String template;

    private final Properties paramValues;

    private final boolean missingValuesToEmptyStrings;

    public HtmlTemplateSnippet(String id, URL templateUrl, URL paramValuesUrl, String encoding,
                               boolean missingValuesToEmptyStrings) throws IOException {
        this.missingValuesToEmptyStrings = missingValuesToEmptyStrings;

        // load template (part of the file containing the snippet)
        template = BaseMacro.loadSnippet(id, templateUrl, encoding);

        // load parameter values
        InputStream paramValuesIn = paramValuesUrl.openStream();
        try {
            paramValues = new Properties();
            // Properties.load on a stream reads ISO-8859-1, whatever template encoding was
            // requested.
            paramValues.load(paramValuesIn);
        } finally {
            IOUtils.closeQuietly(paramValuesIn);
        }
    }

    @Override
    public String toString() {
        Enumeration<String> paramNames = (Enumeration<String>) paramValues.propertyNames();
        String result = template;

        // set parameter values
        while (paramNames.hasMoreElements()) {
            String param = paramNames.nextElement();
            // This is a literal replacement, not a regex replacement, so values containing $ or \
            // are inserted unchanged. Key order is unspecified, so a value that itself holds
            // ${other} may or may not be expanded.
            result = result.replace("${" + param + "}", paramValues.getProperty(param));
        }

        if (missingValuesToEmptyStrings) {
            // This runs after every known key is replaced, so it removes only placeholders without
            // a value. The match is non-greedy, so "${a}x${b}" keeps "x".
            result = result.replaceAll("\\$\\{.*?\\}", "");
        }

        return result;
    }
}
