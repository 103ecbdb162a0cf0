/*
 * Shared helpers for the Doxia macros: they resolve a source location from macro parameters, read
 * typed parameters, and extract a marked region of a text resource. A subclass calls
 * getResourceUrl to turn a URL-style or file-style parameter into a URL. It then passes that URL
 * to the static loadSnippet, which the snippet classes also call directly, and which reads the
 * resource line by line in the given encoding. Bad location parameters raise
 * IllegalArgumentException, while a missing required parameter raises MacroExecutionException.
 */
package com.cyroria.os.m2st.doxia.macro;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.maven.doxia.macro.AbstractMacro;
import org.apache.maven.doxia.macro.MacroExecutionException;
import org.apache.maven.doxia.macro.MacroRequest;

/**
 * Base class for macros.
 */
public abstract class BaseMacro extends AbstractMacro {

    /**
     * Subclasses substitute this encoding name when no 'encoding' parameter is given.
     */
    protected static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * find() accepts a marker anywhere in a line, and group 1 is the run of non-space characters
     * after the colon. So "// START SNIPPET: demo" yields "demo", while "START SNIPPET: demo-2"
     * yields "demo-2", which does not match id "demo".
     */
    private static final Pattern START_SNIPPET = Pattern.compile("START SNIPPET:\\s*(\\S+)");
    private static final Pattern END_SNIPPET = Pattern.compile("END SNIPPET:\\s*(\\S+)");

    /**
     * The URL parameter wins when both are present. A null parameter name skips that lookup, and
     * if neither lookup yields a value the exception names both parameters.
     */
    protected URL getResourceUrl(MacroRequest request, String urlParamName, String fileParamName) {
        String url = null;
        if (urlParamName != null) {
            url = (String) request.getParameter(urlParamName);
        }
        String file = null;
        if (fileParamName != null) {
            file = (String) request.getParameter(fileParamName);
        }
        if (url != null) {
            // return URL directly
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Malformed URL " + url);
            }
        } else if (file != null) {
            // try as absolute file path, otherwise as relative to project basedir
            File f = new File(file);
            if (!f.isAbsolute()) {
                // A relative path is taken against the project basedir, so "src/Foo.java" becomes
                // basedir/src/Foo.java.
                f = new File(request.getBasedir(), file);
            }
            try {
                return f.toURL();
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Malformed URL for file " + file);
            }
        } else {
            // no URL found
            throw new IllegalArgumentException("Either '" + urlParamName + "' or '" + fileParamName
                    + "' macro parameter needs to be specified");
        }
    }

    /**
     * The raw parameter value is cast to the caller's type without a check, so a type mismatch
     * only fails at the caller's assignment. An absent optional parameter returns null.
     */
    protected <T> T getParameterValue(MacroRequest request, String paramName, boolean required)
            throws MacroExecutionException {
        T value = (T) request.getParameter(paramName);
        if (required && value == null) {
            throw new MacroExecutionException("'" + paramName + "' macro parameter needs to be specified");
        }
        return value;
    }

    public static String loadSnippet(String id, URL url, String encoding) throws IOException {
        StringBuilder snippet = new StringBuilder();

        // read file; the encoding is looked up first, so a bad name leaves no stream open
        Charset charset = Charsets.toCharset(encoding);
        // The stream is opened before the try, so if opening fails there is nothing to close.
        LineIterator lines = IOUtils.lineIterator(url.openStream(), charset);
        try {
            // With no id, the whole resource is copied from the first line, and because match is
            // always false for a null id, marker lines are copied as ordinary text.
            boolean include = id == null;

            while (lines.hasNext()) {
                String line = lines.nextLine();

                // The START marker line itself is not copied and earlier lines are skipped, so if
                // the marker is never found the result is an empty string.
                if (match(line, START_SNIPPET, id)) {
                    include = true;
                } else if (match(line, END_SNIPPET, id)) {
                    // Reading stops at the first matching END marker. Markers carrying other ids
                    // fall through and are copied as text.
                    break;
                } else if (include) {
                    // Every copied line, the last included, gets the platform line separator
                    // appended.
                    snippet.append(line).append(System.getProperty("line.separator"));
                }
            }
        } finally {
            // This closes the underlying stream even when reading throws.
            LineIterator.closeQuietly(lines);
        }

        return snippet.toString();
    }

    private static boolean match(String line, Pattern pattern, String value) {
        if (value == null) {
            return false;
        }
        Matcher m = pattern.matcher(line);
        return m.find() && value.equals(m.group(1));
    }
}
