/*
 * Routes every format request through findFormatter, which here always yields the default
 * formatter (String.valueOf unless replaced), and subclasses override the lookup. It declares the
 * TextFormatterService formatting methods without implementing that interface;
 * TextFormatterServiceBean adds it.
 */
package inc.chaos.enterprise.mbeans.format;

import java.io.Serializable;

public abstract class TextFormatterServiceBase {

    private TextFormatter defaultFormatter = new TextFormatter() {
        public String format(Serializable data) {
            // String.valueOf turns a null value into "null" rather than throwing.
            return String.valueOf(data);
        }
    };

    public String format(Serializable data) {
        return findFormatter(data).format(data);
    }

    public String format(Serializable data, String formatterName) {
        return findFormatter(data, formatterName).format(data);
    }

    /**
     * The name is ignored at this level, so any name ends at the data-only lookup and thus at the
     * default.
     */
    protected TextFormatter findFormatter(Serializable data, String formatterName) {
        return findFormatter(data);
    }

    protected TextFormatter findFormatter(Serializable data) {
        return getDefaultFormatter();
    }

    public TextFormatter getDefaultFormatter() {
        return defaultFormatter;
    }

    public void setDefaultFormatter(TextFormatter defaultFormatter) {
        this.defaultFormatter = defaultFormatter;
    }

}
