// Stand-in for the HtmlBuilder library, com.markup.html.builder.HtmlBuilder (not served here);
// only the members the app's news dialog calls, written from its callers.
package com.markup.html.builder;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds an HTML string for Html.fromHtml by chained calls, e.g.
 * {@code font().color(Color.WHITE).text("a").close()} gives {@code <font color="#FFFFFF">a</font>}.
 */
public class HtmlBuilder {

    private final StringBuilder html = new StringBuilder();
    private final Deque<String> openTags = new ArrayDeque<>();
    /** True while the last start tag still takes attributes (its '>' is not written yet). */
    private boolean startTagOpen;

    public HtmlBuilder font() {
        endStartTag();
        html.append("<font");
        openTags.push("font");
        startTagOpen = true;
        return this;
    }

    /** The color attribute of the font just opened, as #RRGGBB (alpha is dropped). */
    public HtmlBuilder color(int color) {
        html.append(String.format(" color=\"#%06X\"", 0xFFFFFF & color));
        return this;
    }

    /** Text, escaped for HTML. */
    public HtmlBuilder text(String text) {
        endStartTag();
        html.append(TextUtils.htmlEncode(text));
        return this;
    }

    /** Closes the innermost open tag; with none open it does nothing. */
    public HtmlBuilder close() {
        endStartTag();
        if (!openTags.isEmpty()) {
            html.append("</").append(openTags.pop()).append('>');
        }
        return this;
    }

    private void endStartTag() {
        if (startTagOpen) {
            html.append('>');
            startTagOpen = false;
        }
    }

    @Override
    public String toString() {
        return startTagOpen ? html + ">" : html.toString();
    }
}
