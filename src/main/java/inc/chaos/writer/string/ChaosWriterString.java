package inc.chaos.writer.string;

import inc.chaos.writer.ChaosWriter;

/**
 * Writes into a String.
 */
public class ChaosWriterString implements ChaosWriter<String> {

    /**
     * Collects all text. getOutput builds a new String, so later writes do not change an earlier
     * result.
     */
    private final StringBuilder buffer = new StringBuilder();
    // when true, tabs and line breaks are written; when false, they are left out
    private final boolean formatted;

    public ChaosWriterString(boolean formatted) {
        this.formatted = formatted;
    }

    public ChaosWriterString write(String text) {
        buffer.append(text);
        return this;
    }

    /**
     * With formatted false, tab and newLine append nothing, so the output is one line.
     */
    public ChaosWriterString tab() {
        if (formatted) {
            buffer.append('\t');
        }
        return this;
    }

    public ChaosWriterString newLine() {
        if (formatted) {
            buffer.append('\n');
        }
        return this;
    }

    public String getOutput() {
        return buffer.toString();
    }
}
