/*
 * Renders a list of strings as an HTML table with one header row and then one row per entry. The
 * rows are written through an HtmlWriter over a string-backed writer, whose text is returned. Cell
 * spacing and padding both default to "2".
 */
package inc.chaos.enterprise.mbeans.format;

import inc.chaos.error.SystemError;
import inc.chaos.writer.HtmlWriter;
import inc.chaos.writer.html.HtmlWriterDefault;
import inc.chaos.writer.string.ChaosWriterString;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableFormatter
        implements TextFormatter {

    private String cellSpacing = "2";
    private String cellPadding = "2";
    private List headers = new ArrayList();

    public TableFormatter(Object ... headers) {
        this.headers.addAll(Arrays.asList(headers));
    }

    public String format(Serializable data) {
        try {
            HtmlWriter<String> writer = getWriter();

            writer.tableStart(null, null, null, null, cellSpacing, cellPadding, "0");

            writer.tabH().tagStart("tr").newLine();
            writer.tabIncrease();
                writer.tabH().tagSimple("th", "Domain").newLine();
            writer.tabDecrease();
            writer.tabH().tagEnd("tr").newLine();

            // The unchecked cast expects data to be a List of String; other input ends in
            // ClassCastException, which is not caught by the IOException handler below.
            List<String> domains = (List<String>)data;
            for (String domain : domains) {
                writer.tabH().tagStart("tr").newLine();
                writer.tabIncrease();
                    writer.tabH().tagSimple("td", domain).newLine();
                writer.tabDecrease();
                writer.tabH().tagEnd("tr").newLine();
            }

            writer.tableEnd();

            return writer.getOutput();
        } catch (IOException e) {
            // Writer IOExceptions are rethrown unchecked as SystemError, so format declares no
            // checked exceptions.
            throw new SystemError(e);
        }
    }

    /**
     * A fresh writer on each call keeps the output of separate calls apart, and subclasses can
     * override this to render through another writer.
     */
    protected HtmlWriterDefault<String> getWriter() {
        return new HtmlWriterDefault<String>(new ChaosWriterString(true));
    }

    public String getCellSpacing() {
        return cellSpacing;
    }

    public String getCellPadding() {
        return cellPadding;
    }

}
