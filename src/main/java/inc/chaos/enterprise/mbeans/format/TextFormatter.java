/*
 * Turns a serializable value into display text; TableFormatter and the service types implement it.
 */
package inc.chaos.enterprise.mbeans.format;

import java.io.Serializable;

public interface TextFormatter {

    String format(Serializable data);

}
