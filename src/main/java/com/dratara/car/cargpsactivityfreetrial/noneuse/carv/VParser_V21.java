package com.dratara.car.cargpsactivityfreetrial.noneuse.carv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * vCard 2.1: folding only broke the line before existing white space, so unfolding keeps it.
 * A value may be quoted-printable (ENCODING=QUOTED-PRINTABLE or the bare QUOTED-PRINTABLE
 * parameter) in the charset its CHARSET parameter names, UTF-8 when none; such a value goes on
 * to the next line when it ends with a soft break '='.
 */
public class VParser_V21 extends VParser {

    private static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";

    @Override
    protected boolean isFolded(String logical, String line) {
        // A soft break continues the value whatever the next line starts with.
        return isSoftBreak(logical) || super.isFolded(logical, line);
    }

    @Override
    protected String unfold(String logical, String line) {
        if (isSoftBreak(logical)) {
            // The '=' of a soft break is dropped: "NOTE:a=" followed by "b" gives "NOTE:ab".
            return logical.substring(0, logical.length() - 1) + line;
        }
        // White space is kept: "NOTE:a" followed by " b" gives "NOTE:a b".
        return logical + line;
    }

    @Override
    protected String decodeValue(Map<String, String> params, String value) throws IOException {
        if (!params.containsKey(QUOTED_PRINTABLE)
                && !QUOTED_PRINTABLE.equalsIgnoreCase(params.get("ENCODING"))) {
            return value;
        }
        String charset = params.get("CHARSET");
        if (charset == null || charset.length() == 0) {
            charset = "UTF-8";
        }
        // "=XX" is one byte in hex; anything else is a plain ASCII character.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Example: "a=41b" gives the bytes of "aAb"; an '=' not followed by two hex digits is
            // written as itself.
            if (c == '=' && i + 2 < value.length()) {
                try {
                    bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                }
                catch (NumberFormatException e) {
                }
            }
            bytes.write(c);
        }
        return new String(bytes.toByteArray(), charset);
    }

    private static boolean isSoftBreak(String logical) {
        int colon = logical.indexOf(':');
        // Looks for QUOTED-PRINTABLE anywhere before the first ':', whether as the ENCODING value
        // or as a bare parameter.
        return logical.endsWith("=") && colon > 0
                && logical.substring(0, colon).toUpperCase(Locale.US).contains(QUOTED_PRINTABLE);
    }
}
