/*
 * Keeps named formatters in a HashMap and serves format(data, name) from it, falling back to the
 * base default when the name is not registered. Registering an existing name replaces the earlier
 * formatter. The map itself is exposed and replaceable, so changes made through
 * getFormatterRegistry affect later lookups.
 */
package inc.chaos.enterprise.mbeans.format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextFormatterServiceBean
        extends TextFormatterServiceBase
        implements TextFormatterService {

    private Map<String, TextFormatter> formatterRegistry = new HashMap<String, TextFormatter>();

    public void registerFormatter(String formatterName, TextFormatter formatter) {
        formatterRegistry.put(formatterName, formatter);
    }

    public List<TextFormatter> listFormatters() {
        // Returns a copy in the map's unordered value order, so changes to the list leave the
        // registry untouched.
        return new ArrayList<TextFormatter>(formatterRegistry.values());
    }

    /**
     * The formatter registered under formatterName, else the base's choice.
     */
    @Override
    protected TextFormatter findFormatter(Serializable data, String formatterName) {
        // With only "csv" registered, a request for "table" gets null here and so falls to the
        // base default; HashMap also accepts a null name as a key.
        TextFormatter formatter = formatterRegistry.get(formatterName);
        return formatter != null ? formatter : super.findFormatter(data, formatterName);
    }

    public Map<String, TextFormatter> getFormatterRegistry() {
        return formatterRegistry;
    }

    public void setFormatterRegistry(Map<String, TextFormatter> formatterRegistry) {
        this.formatterRegistry = formatterRegistry;
    }

}
