package com.dratara.car.cargpsactivityfreetrial.noneuse.carv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads vCard text line by line and feeds BEGIN/END and each property to the interpreters.
 * A content line is [group.]NAME[;PARAM...]:VALUE; the subclasses say how folded lines are
 * joined and how values are decoded in their version.
 */
public abstract class VParser {

    private final List<VEntryConstructor> mInterpreters = new ArrayList<VEntryConstructor>();

    public void addInterpreter(VEntryConstructor interpreter) {
        mInterpreters.add(interpreter);
    }

    public void parse(InputStream is) throws IOException {
        // The stream is read as UTF-8 whatever the card's CHARSET says; only V21's
        // quoted-printable bytes are decoded in that charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String logical = null;
        String line;
        while ((line = reader.readLine()) != null) {
            // A line is held back until the next one shows it is not continued, so each property
            // is parsed whole.
            if (logical != null && isFolded(logical, line)) {
                logical = unfold(logical, line);
                continue;
            }
            if (logical != null) {
                parseLine(logical);
            }
            logical = line;
        }
        // The last logical line has no following line to flush it.
        if (logical != null) {
            parseLine(logical);
        }
    }

    /** A line starting with a space or tab continues the line before it. */
    protected boolean isFolded(String logical, String line) {
        return line.startsWith(" ") || line.startsWith("\t");
    }

    /** Joins a continuation line to the logical line it belongs to. */
    protected abstract String unfold(String logical, String line);

    /** Decodes a property value; params hold upper-case names, a bare parameter maps to "". */
    protected String decodeValue(Map<String, String> params, String value) throws IOException {
        return value;
    }

    private void parseLine(String line) throws IOException {
        // The value starts at the first ':' outside a quoted parameter value.
        int colon = -1;
        boolean quoted = false;
        // Example: TEL;LABEL="a:b":123 skips the quoted colon, so the value is 123 and LABEL keeps
        // its quotes as "a:b".
        for (int i = 0; i < line.length() && colon < 0; i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            }
            else if (c == ':' && !quoted) {
                colon = i;
            }
        }
        if (colon < 0) {
            // A line with no unquoted colon, such as a blank one, is dropped.
            return;
        }
        String[] head = line.substring(0, colon).split(";");
        // The group prefix is dropped: item1.TEL gives TEL.
        String name = head[0].substring(head[0].lastIndexOf('.') + 1).trim().toUpperCase(Locale.US);
        String value = line.substring(colon + 1);

        // BEGIN and END go to every interpreter and are not passed on as properties.
        if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
            for (VEntryConstructor interpreter : mInterpreters) {
                interpreter.startEntry();
            }
            return;
        }
        if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
            for (VEntryConstructor interpreter : mInterpreters) {
                interpreter.endEntry();
            }
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        for (int i = 1; i < head.length; i++) {
            int eq = head[i].indexOf('=');
            if (eq < 0) {
                params.put(head[i].trim().toUpperCase(Locale.US), "");
            }
            else {
                // A repeated parameter name keeps its last value.
                params.put(head[i].substring(0, eq).trim().toUpperCase(Locale.US),
                        head[i].substring(eq + 1).trim());
            }
        }
        value = decodeValue(params, value);
        for (VEntryConstructor interpreter : mInterpreters) {
            interpreter.onProperty(name, value);
        }
    }
}
