package inc.chaos.writer;

import java.io.IOException;

/**
 * Writes indented HTML; its output is a T.
 */
public interface HtmlWriter<T> {

    /**
     * Opens a table and indents its content; an attribute is written only when its value is not
     * null.
     */
    HtmlWriter<T> tableStart(String id, String cssClass, String style, String width,
                             String cellSpacing, String cellPadding, String border) throws IOException;

    /**
     * Closes the level that tableStart opened.
     */
    HtmlWriter<T> tableEnd() throws IOException;

    /**
     * Writes the current indent.
     */
    HtmlWriter<T> tabH() throws IOException;

    /**
     * Only changes the level. Nothing is written until tabH.
     */
    HtmlWriter<T> tabIncrease();

    HtmlWriter<T> tabDecrease();

    /**
     * Writes the bare tag with no indent and no line break.
     */
    HtmlWriter<T> tagStart(String tag) throws IOException;

    HtmlWriter<T> tagEnd(String tag) throws IOException;

    /**
     * Writes the tag with the text inside.
     */
    HtmlWriter<T> tagSimple(String tag, String text) throws IOException;

    HtmlWriter<T> newLine() throws IOException;

    T getOutput();
}
