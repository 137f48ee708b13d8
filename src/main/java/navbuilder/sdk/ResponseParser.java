/*
 * Parses listing and formatted-text XML shared by the place parsers, and turns pre-fetched
 * response streams into request configs. runRequests reads each StreamResponse fully into a
 * RequestData named after that response and hands it to a FilesetRequestFactory with this object
 * as listener. It collects the getConfig results by index. The NavListener callbacks do nothing,
 * so results come only from the values that createRequest and getConfig return.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBContext;
import com.navbuilder.nb.NBException;
import com.navbuilder.nb.NBRequest;
import com.navbuilder.nb.NavListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class ResponseParser
implements NavListener {
    /**
     * Set only by the context constructor when SdkFlags.DEBUG is true; both uses are guarded by
     * the same flag.
     */
    private Logger log = null;
    /**
     * Must be non-null and valid when runRequests runs, which checks it for every response.
     */
    private NBContext context = null;

    public ResponseParser() {
    }

    public ResponseParser(NBContext ctx) {
        this.context = ctx;
        if (SdkFlags.DEBUG) {
            this.log = ErrorReporter.createLogger(16384L);
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1. On IOException the partial bytes
     * are discarded and null is returned; the input stream itself is not closed here.
     */
    private byte[] readAllBytes(InputStream is) {
        byte[] result = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            int data = is.read();
            while (data >= 0) {
                os.write(data);
                data = is.read();
            }
            os.flush();
            result = os.toByteArray();
        }
        catch (IOException e) {
            if (SdkFlags.DEBUG) {
                this.log.severe2(e);
            }
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ignored) {}
            }
        }
        return result;
    }

    /**
     * Reads the name first, then dispatches every child by case-insensitive element name: url,
     * rating, formatted-text or search-filter, skipping all others. Repeated rating,
     * formatted-text or search-filter children are each added in document order.
     */
    public static EventContent parseListing(XmlNode xml) {
        String name;
        EventContent listing = new EventContent();
        listing.setName(ResponseStrings.getStringOrEmpty(xml, "name"));
        Enumeration e = xml.getChildren();
        if (e != null) {
            while (e.hasMoreElements()) {
                XmlNode child = (XmlNode)e.nextElement();
                name = child.getName();
                if (name.equalsIgnoreCase("url")) {
                    listing.setUrl(ResponseStrings.getStringOrEmpty(child, "value"));
                    continue;
                }
                if (name.equalsIgnoreCase("rating")) {
                    Bookmark rating = new Bookmark();
                    rating.setStar((int)NumberParser.parseNumber(child, "star"));
                    // mpaa is optional; without it the Bookmark has only its star value.
                    if (child.hasChild("mpaa")) {
                        rating.setLabel(ResponseStrings.getString(child, "mpaa"));
                    }
                    listing.addBookmark(rating);
                    continue;
                }
                if (name.equalsIgnoreCase("formatted-text")) {
                    FormattedTextList fmtText = ResponseParser.parseFormattedText(child);
                    listing.addFormattedText(fmtText);
                    continue;
                }
                if (!name.equalsIgnoreCase("search-filter")) continue;
                SearchFilter filter = new SearchFilter(child);
                listing.addSearchFilter(filter);
            }
        }
        return listing;
    }

    /**
     * Returns null for a null node and an empty list for a node without children. Colors, bold and
     * small set by color and font elements apply to the next text span. After that span, colors
     * and bold reset, but small carries on until the next font element. Links and newlines are
     * added without style and leave the pending state untouched.
     */
    public static FormattedTextList parseFormattedText(XmlNode xml) {
        FormattedTextList results = null;
        if (xml == null) return results;
        results = new FormattedTextList();
        Enumeration children = xml.getChildren();
        if (children == null) return results;
        // style flags: 1 = on, 2 = off
        int bold = 2;
        int small = 2;
        int blue = 0;
        int green = 0;
        int red = 0;
        while (children.hasMoreElements()) {
            XmlNode child = (XmlNode)children.nextElement();
            String name = child.getName();
            if (name.equalsIgnoreCase("text")) {
                TextSpan span = new TextSpan();
                span.setText(ResponseStrings.getStringOrEmpty(child, "data"));
                span.setSmall((byte)small);
                span.setBold((byte)bold);
                span.setColor(red, green, blue);
                results.addText(span);
                // Example: color 255/0/0, font bold, text A, text B gives A red and bold and B
                // black and not bold, with small unchanged for both.
                bold = 2;
                blue = 0;
                green = 0;
                red = 0;
                continue;
            }
            if (name.equalsIgnoreCase("link")) {
                TextSpan span = new TextSpan();
                span.setText(ResponseStrings.getStringOrEmpty(child, "text"));
                span.setHref(ResponseStrings.getStringOrEmpty(child, "href"));
                results.addText(span);
                continue;
            }
            if (name.equalsIgnoreCase("color")) {
                red = (int)NumberParser.parseNumber(child, "red");
                green = (int)NumberParser.parseNumber(child, "green");
                blue = (int)NumberParser.parseNumber(child, "blue");
                continue;
            }
            if (name.equalsIgnoreCase("font")) {
                String n = ResponseStrings.getStringOrEmpty(child, "name");
                // Every font element sets both flags: "bold" turns on bold only, "small" turns on
                // small only, and any other name turns both off.
                bold = n.equalsIgnoreCase("bold") ? 1 : 2;
                if (n.equalsIgnoreCase("small")) {
                    bold = 2;
                    small = 1;
                    continue;
                }
                small = 2;
                continue;
            }
            if (!name.equalsIgnoreCase("newline")) continue;
            TextSpan span = new TextSpan();
            span.setNewline(true);
            results.addText(span);
        }
        return results;
    }

    /**
     * Returns one slot per response in the same order; a response whose request creation throws
     * NetworkErrorException leaves its slot null. An empty array yields an empty result without
     * checking the context.
     */
    public ValueProvider[] runRequests(StreamResponse[] responses) {
        ValueProvider[] results = new ValueProvider[responses.length];
        for (int i = 0; i < responses.length; ++i) {
            StreamSource requestSource = responses[i].getRequest();
            NBContext ctx = this.context;
            // Checked on each iteration, so a context that turns invalid partway throws and the
            // results gathered so far are not returned.
            if (ctx == null || !ctx.isValid()) {
                throw new IllegalArgumentException("Context either null or invalid");
            }
            if (this == null) {
                throw new IllegalArgumentException("Listener cannot be null");
            }
            AbstractRequestFactory factory = new FilesetRequestFactory(this, requestSource);
            RequestData requestData = new RequestData(responses[i].getName());
            // If reading fails, readAllBytes yields null, and that null is what the request data
            // receives.
            byte[] data = this.readAllBytes(responses[i].getStream());
            requestData.setData(data);
            try {
                results[i] = factory.createRequest(requestData).getConfig(responses[i].getName());
            }
            catch (NetworkErrorException e) {
                if (!SdkFlags.DEBUG) continue;
                this.log.severe2(e);
            }
        }
        return results;
    }

    /**
     * Every listener callback in this class is empty.
     */
    @Override
    public void onRequestCancelled(NBRequest ref) {
    }

    @Override
    public void onRequestComplete(NBRequest ref) {
    }

    @Override
    public void onRequestError(NBException e, NBRequest ref) {
    }

    @Override
    public void onRequestProgress(int percentage, NBRequest ref) {
    }

    @Override
    public void onRequestStart(NBRequest ref) {
    }

    @Override
    public void onRequestTimedOut(NBRequest ref) {
    }
}
