/*
 * Tests three Doxia macros end to end: each is looked up in a Plexus container by its role hint,
 * and the raw text it writes is compared with an expected string. One container is created before
 * the tests and disposed after them. Every test goes through run, which turns alternating name and
 * value strings into the request map. Relative file parameters resolve against BASEDIR, where
 * sample.java holds snippets one and two.
 */
package com.cyroria.os.m2st.doxia.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.maven.doxia.macro.Macro;
import org.apache.maven.doxia.macro.MacroExecutionException;
import org.apache.maven.doxia.macro.MacroRequest;
import org.apache.maven.doxia.sink.impl.SinkAdapter;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each macro as Doxia does: looked up by its role-hint, executed on a request with a basedir.
 */
public class MacrosTest {

    /**
     * Expected strings use the platform separator, matching the line breaks these macros emit.
     */
    private static final String NL = System.lineSeparator();

    private static final File BASEDIR = new File("src/test/resources");

    /**
     * Shared by all tests, so it must be started before any call to run.
     */
    private static DefaultPlexusContainer container;

    @BeforeClass
    public static void startContainer() throws Exception {
        container = new DefaultPlexusContainer();
    }

    @AfterClass
    public static void disposeContainer() {
        container.dispose();
    }

    /** Parameters alternate name and value. */
    private static String run(String hint, String... params) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2) {
            // An odd number of params makes params[i + 1] throw ArrayIndexOutOfBoundsException,
            // and a repeated name keeps its last value.
            map.put(params[i], params[i + 1]);
        }
        final StringBuilder out = new StringBuilder();
        // Only rawText is recorded, so any other sink event leaves no trace in the returned
        // string.
        SinkAdapter sink = new SinkAdapter() {
            @Override
            public void rawText(String text) {
                out.append(text);
            }
        };
        Macro macro = (Macro) container.lookup(Macro.ROLE, hint);
        macro.execute(sink, new MacroRequest(map, BASEDIR));
        return out.toString();
    }

    @Test
    public void codeSnippetEscapesTheSnippetWithTheBrushOfTheExtension() throws Exception {
        // Snippet two is cut out without its marker lines, with < and && escaped, and
        // brush-autodetect maps the .java extension to brush: java.
        assertEquals("<pre class=\"brush: java\">if (a &lt; b &amp;&amp; c) {}" + NL + "</pre>",
                run("codeSnippet", "id", "two", "file", "sample.java", "brush-autodetect", "true"));
    }

    @Test
    public void htmlTemplateSnippetFillsPlaceholdersLiterally() throws Exception {
        assertEquals("<p title=\"T\"><b>$1</b>${missing}</p>" + NL,
                run("htmlTemplateSnippet", "htmlFile", "template.html", "paramFile", "values.properties"));
    }

    @Test
    public void simpleTagEscapesText() throws Exception {
        assertEquals("<b>a &lt; b</b>", run("simpleTag", "tag", "b", "text", "a < b"));
    }

    @Test
    public void wholeFileKeepsMarkerLinesAsText() throws Exception {
        String html = run("codeSnippet", "file", "sample.java");
        // Without an id the whole file is emitted, so the marker comments appear as ordinary text.
        assertTrue(html, html.startsWith("<pre>// START SNIPPET: one" + NL + "int one = 1;" + NL));
        assertTrue(html, html.endsWith("// END SNIPPET: two" + NL + "</pre>"));
    }

    @Test
    public void explicitBrushTakesShParams() throws Exception {
        assertTrue(run("codeSnippet", "id", "one", "file", "sample.java", "brush", "js", "sh-params", "gutter: false")
                .startsWith("<pre class=\"brush: js; gutter: false\">int one = 1;"));
        // Without a brush, sh-params has no effect and no class attribute is written.
        assertTrue(run("codeSnippet", "id", "one", "file", "sample.java", "sh-params", "gutter: false")
                .startsWith("<pre>int one"));
    }

    @Test
    public void missingValuesToEmptyStringsDropsUnresolvedPlaceholders() throws Exception {
        // With the flag set, the unresolved ${missing} becomes empty while $1 is kept unchanged.
        assertEquals("<p title=\"T\"><b>$1</b></p>" + NL, run("htmlTemplateSnippet", "htmlFile", "template.html",
                "paramFile", "values.properties", "missingValuesToEmptyStrings", "true"));
    }

    @Test
    public void resourceLookup() throws Exception {
        String url = new File(BASEDIR, "sample.java").toURI().toString();
        // absent.java is never read because url takes precedence over file.
        assertTrue(run("codeSnippet", "id", "one", "url", url, "file", "absent.java").startsWith("<pre>int one"));
        try {
            run("codeSnippet", "id", "one");
            fail("neither url nor file");
        } catch (IllegalArgumentException expected) {
            assertEquals("Either 'url' or 'file' macro parameter needs to be specified", expected.getMessage());
        }
        try {
            // A file that cannot be read is reported as a MacroExecutionException, not an
            // IllegalArgumentException.
            run("codeSnippet", "file", "absent.java");
            fail("unreadable file");
        } catch (MacroExecutionException expected) {
            assertTrue(expected.getMessage().startsWith("Error while processing code snippet"));
        }
    }

    @Test(expected = MacroExecutionException.class)
    public void missingRequiredParameterFails() throws Exception {
        // Leaving out text makes simpleTag fail during execution.
        run("simpleTag", "tag", "b");
    }
}
