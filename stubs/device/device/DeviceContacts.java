/*
 * Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts):
 * serves the phone number rows of the data table (content://com.android.contacts/data and
 * .../data/phones) from the console phone's own contacts file, contacts.txt beside this file.
 * Queries take a projection of the data view's columns, a selection of "column=?" terms joined by
 * AND, and a sort order on one column. Read-only.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers phone-number queries on the contacts data URIs from rows built once in onCreate from the
 * pipe-separated contacts file, keeping rows that match equality terms, sorting on one column and
 * copying the projected columns into a MatrixCursor.
 */
public class DeviceContacts extends ContentProvider {

    /** The contacts file, relative to the project's root. */
    static final String FILE = "stubs/device/device/contacts.txt";
    static final String[] COLUMNS = {"_id", "contact_id", "raw_contact_id", "lookup", "mimetype",
            "display_name", "display_name_alt", "phonebook_label", "phonebook_label_alt", "photo_uri",
            "photo_thumb_uri", "data1", "data2", "data3", "data4", "data10"};
    static final Pattern TERM = Pattern.compile("(\\w+)\\s*=\\s*\\?");

    List<Map<String, String>> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        try {
            int id = 1;
            for (String line : Files.readAllLines(Paths.get(FILE), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                String name = f[1];
                String last = name.substring(name.lastIndexOf(' ') + 1);
                Map<String, String> row = new HashMap<>();
                row.put("_id", String.valueOf(id++));
                row.put("contact_id", f[0]);
                row.put("raw_contact_id", f[0]);
                row.put("lookup", "lookup" + f[0]);
                row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
                row.put("display_name", name);
                row.put("display_name_alt", name.equals(last) ? name : last + ", " + name.substring(0, name.lastIndexOf(' ')));
                row.put("phonebook_label", name.substring(0, 1).toUpperCase());
                row.put("phonebook_label_alt", last.substring(0, 1).toUpperCase());
                row.put("data1", f[2]);
                row.put("data2", f[3]);
                row.put("data4", "+1" + f[2].replaceAll("[^0-9]", ""));
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /** Installs the provider under the contacts authority for the running Robolectric app. */
    public static void install() {
        org.robolectric.Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty() || !path.get(0).equals("data") || path.size() > 2 || (path.size() == 2 && !path.get(1).equals("phones"))) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        for (String c : columns) {
            if (!Arrays.asList(COLUMNS).contains(c)) throw new IllegalArgumentException("Invalid column " + c);
        }

        List<String[]> terms = new ArrayList<>();
        if (selection != null) {
            Matcher m = TERM.matcher(selection);
            int arg = 0;
            while (m.find()) terms.add(new String[]{m.group(1), selectionArgs[arg++]});
            // The real provider takes any SQL selection, but this stub accepts only column=? terms
            // joined by AND, with parentheses, and throws on anything else.
            String rest = TERM.matcher(selection).replaceAll("").replaceAll("(?i)\\band\\b|[()\\s]", "");
            if (!rest.isEmpty()) throw new IllegalArgumentException("unsupported selection " + selection);
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean all = true;
            for (String[] t : terms) all &= t[1].equals(row.get(t[0]));
            if (all) found.add(row);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] s = sortOrder.trim().split("\\s+");
            Comparator<Map<String, String>> order = Comparator.comparing(r -> key(r.get(s[0])));
            found.sort(s.length > 1 && s[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, String> row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Numbers sort as numbers, text without regard to case. */
    static String key(String value) {
        if (value == null) return "";
        return value.matches("\\d+") ? String.format("%020d", Long.parseLong(value)) : value.toLowerCase();
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns the data or phone MIME type here, but this stub gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The real provider accepts inserts, deletes and updates, but all three throw here.
        throw new UnsupportedOperationException("the console phone's contacts are read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the console phone's contacts are read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the console phone's contacts are read-only");
    }
}
