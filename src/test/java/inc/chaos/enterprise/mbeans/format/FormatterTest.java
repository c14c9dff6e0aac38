/*
 * Checks the HTML that TableFormatter makes from a list of strings, and how
 * TextFormatterServiceBean picks a registered formatter by name or falls back to plain output.
 */
package inc.chaos.enterprise.mbeans.format;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FormatterTest {

    /**
     * The expected markup is a table with fixed attributes and a "Domain" header row. Each string
     * follows in list order as one cell in its own row, indented by tabs.
     */
    private static final String TABLE = "<table cellspacing=\"2\" cellpadding=\"2\" border=\"0\">\n"
            + "\t<tr>\n\t\t<th>Domain</th>\n\t</tr>\n"
            + "\t<tr>\n\t\t<td>java.lang</td>\n\t</tr>\n"
            + "\t<tr>\n\t\t<td>JMImplementation</td>\n\t</tr>\n"
            + "</table>\n";

    private final ArrayList<String> domains = new ArrayList<String>(Arrays.asList("java.lang", "JMImplementation"));

    @Test
    public void tableListsTheStrings() {
        assertEquals(TABLE, new TableFormatter().format(domains));
    }

    @Test
    public void serviceFormatsWithTheNamedFormatter() {
        TextFormatterServiceBean service = new TextFormatterServiceBean();
        TableFormatter table = new TableFormatter();
        service.registerFormatter("table", table);

        assertEquals(Collections.singletonList(table), service.listFormatters());
        assertEquals(TABLE, service.format(domains, "table"));
        // With no formatter name given, the output equals the list's own toString.
        assertEquals(domains.toString(), service.format(domains));
    }

    @Test
    public void unregisteredNameFallsBackToTheDefault() {
        // A name with no registered formatter gives the same toString text as the default, here
        // "[java.lang, JMImplementation]".
        assertEquals("[java.lang, JMImplementation]", new TextFormatterServiceBean().format(domains, "none"));
    }
}
