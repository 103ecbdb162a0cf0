package com.cyroria.os.m2st.doxia.macro;

import java.io.IOException;
import java.net.URL;

import org.apache.maven.doxia.macro.MacroExecutionException;
import org.apache.maven.doxia.macro.MacroRequest;
import org.apache.maven.doxia.sink.Sink;

/**
 * Produces HTML code constructed from template and parameter values.
 * Parameter keys and values are used to replace parameter keys in template appearing as
 * <TT>${key}</TT> .
 */
public class HtmlTemplateSnippetMacro extends BaseMacro {

    @Override
    public void execute(Sink sink, MacroRequest request) throws MacroExecutionException {
        // get macro parameters
        URL htmlUrl = getResourceUrl(request, "htmlUrl", "htmlFile");
        // Both the template and the parameter file are required. A missing pair throws
        // IllegalArgumentException from getResourceUrl.
        URL paramUrl = getResourceUrl(request, "paramUrl", "paramFile");
        String id = getParameterValue(request, "id", false);
        String encoding = getParameterValue(request, "encoding", false);
        // Any value, even "false", enables removal of unresolved placeholders; only presence is
        // checked.
        Object missingValuesToEmptyStrings = getParameterValue(request, "missingValuesToEmptyStrings", false);

        // default values if not set
        if (encoding == null) {
            encoding = DEFAULT_ENCODING;
        }

        // generate the HTML
        HtmlTemplateSnippet snippet;
        try {
            // The encoding applies only to the template, not to the parameter file.
            snippet = new HtmlTemplateSnippet(id, htmlUrl, paramUrl, encoding, missingValuesToEmptyStrings != null);
        } catch (IOException e) {
            throw new MacroExecutionException("Error while processing HTML snippet with template URL "
                    + htmlUrl + " and parameter values URL " + paramUrl, e);
        }

        // output result
        sink.rawText(snippet.toString());
    }
}
