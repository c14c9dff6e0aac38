/*
 * Writes tab-indented HTML onto a ChaosWriter and keeps the current nesting depth in one counter.
 * tableStart and tableEnd change that depth around a table. The tag methods write bare tags and
 * leave indent and line breaks to the caller. Every method returns the writer so calls can be
 * chained.
 */
package inc.chaos.writer.html;

import inc.chaos.writer.ChaosWriter;
import inc.chaos.writer.HtmlWriter;

import java.io.IOException;

/**
 * Writes HTML through the given writer, indenting by one tab per level.
 */
public class HtmlWriterDefault<T> implements HtmlWriter<T> {

    private final ChaosWriter<T> out;
    /**
     * Nesting depth, starting at 0; tabH writes one tab per level.
     */
    private int indent;

    public HtmlWriterDefault(ChaosWriter<T> out) {
        this.out = out;
    }

    public HtmlWriterDefault<T> tableStart(String id, String cssClass, String style, String width,
                                           String cellSpacing, String cellPadding, String border) throws IOException {
        tabH();
        out.write("<table");
        attribute("id", id);
        attribute("class", cssClass);
        attribute("style", style);
        attribute("width", width);
        attribute("cellspacing", cellSpacing);
        attribute("cellpadding", cellPadding);
        attribute("border", border);
        // Attributes come out in a fixed order: tableStart("t", null, null, null, null, null, "0")
        // at depth 0 writes <table id="t" border="0">, then a line break, and leaves depth 1.
        out.write(">");
        newLine();
        return tabIncrease();
    }

    private void attribute(String name, String value) throws IOException {
        if (value != null) {
            out.write(" " + name + "=\"" + value + "\"");
        }
    }

    public HtmlWriterDefault<T> tableEnd() throws IOException {
        // The depth drops before the indent is written, so the closing tag lines up with its
        // opening tag.
        tabDecrease();
        return tabH().tagEnd("table").newLine();
    }

    public HtmlWriterDefault<T> tabH() throws IOException {
        for (int i = 0; i < indent; i++) {
            out.tab();
        }
        return this;
    }

    public HtmlWriterDefault<T> tabIncrease() {
        indent++;
        return this;
    }

    public HtmlWriterDefault<T> tabDecrease() {
        indent--;
        return this;
    }

    public HtmlWriterDefault<T> tagStart(String tag) throws IOException {
        out.write("<" + tag + ">");
        return this;
    }

    public HtmlWriterDefault<T> tagEnd(String tag) throws IOException {
        out.write("</" + tag + ">");
        return this;
    }

    public HtmlWriterDefault<T> tagSimple(String tag, String text) throws IOException {
        tagStart(tag);
        out.write(text);
        return tagEnd(tag);
    }

    public HtmlWriterDefault<T> newLine() throws IOException {
        out.newLine();
        return this;
    }

    public T getOutput() {
        return out.getOutput();
    }
}
