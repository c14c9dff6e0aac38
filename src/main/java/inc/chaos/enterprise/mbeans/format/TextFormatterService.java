/*
 * Adds named formatters: callers register a formatter under a name, format with that name, and can
 * list the registered formatters.
 */
package inc.chaos.enterprise.mbeans.format;

import java.io.Serializable;
import java.util.List;

public interface TextFormatterService extends TextFormatter {

    String format(Serializable data, String formatterName);

    void registerFormatter(String formatterName, TextFormatter formatter);

    List<TextFormatter> listFormatters();

}
