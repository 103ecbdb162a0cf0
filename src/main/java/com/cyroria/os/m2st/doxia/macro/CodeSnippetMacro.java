package com.cyroria.os.m2st.doxia.macro;

import java.io.IOException;
import java.net.URL;

import org.apache.maven.doxia.macro.MacroExecutionException;
import org.apache.maven.doxia.macro.MacroRequest;
import org.apache.maven.doxia.sink.Sink;

/**
 * Creates code snippet in final documentation.
 * URL resource (URL or relative/absolute path in file system) is parsed and everything between
 * <TT>// START SNIPPET: id</TT> and <TT>// END SNIPPET: id</TT> is used as a code snippet.
 * If snippet is not specified, the whole file is used as the code snippet.
 */
public class CodeSnippetMacro extends BaseMacro {

    @Override
    public void execute(Sink sink, MacroRequest request) throws MacroExecutionException {
        // get macro parameters
        String id = getParameterValue(request, "id", false);
        String encoding = getParameterValue(request, "encoding", false);
        String brush = getParameterValue(request, "brush", false);
        // Only the presence of this parameter matters; any value, even "false", turns
        // autodetection on.
        Object brushAutodetect = getParameterValue(request, "brush-autodetect", false);
        String shParams = getParameterValue(request, "sh-params", false);

        // default values if not set
        if (encoding == null) {
            encoding = DEFAULT_ENCODING;
        }

        // get URL to file with the code
        URL url = getResourceUrl(request, "url", "file");

        // process and use syntaxhighlighter brush-autodetect parameter
        if (brushAutodetect != null) {
            String urlString = url.toString();
            // The brush is the text after the last dot of the whole URL, for example
            // "file:/src/Foo.java" gives "java". It replaces any explicit brush. With no dot,
            // lastIndexOf gives -1 and the full URL string is used.
            brush = urlString.substring(urlString.lastIndexOf('.') + 1);
        }

        // generate the code snippet
        CodeSnippet snippet;
        try {
            snippet = new CodeSnippet(id, url, encoding);
        } catch (IOException e) {
            throw new MacroExecutionException("Error while processing code snippet with source URL " + url, e);
        }
        // setting syntaxhighlighter parameters
        if (brush != null) {
            // For brush "java" and sh-params "gutter: false", the class becomes "brush: java;
            // gutter: false". Without a brush, sh-params is not used.
            StringBuilder params = new StringBuilder();
            params.append("brush: ").append(brush);
            if (shParams != null) {
                params.append("; ").append(shParams);
            }
            snippet.setAttribute("class", params.toString());
        }

        // output result
        sink.rawText(snippet.toString());
    }
}
