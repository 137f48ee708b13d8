package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.content.Context;

import com.alvatec.map.data.MapLocation;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Builds the vCard files the app attaches when it shares a location.
 */
public class CarVCardBuilder {

    static CarLogger Log = new CarLogger(CarVCardBuilder.class);

    /**
     * Writes the location as a vCard 2.1 to location.vcf in DEFAULT_DIR, overwriting the last one,
     * and returns the file. The card names the street, holds the point as "lat;lon" under the
     * VZW_LOC_TAG line, then the address on an ADR;PREF;HOME line and the map URL when there is
     * one, so CarAppUtils.parseMapVCard reads the point and the address back. The file is
     * returned even when writing failed, as the callers attach it without a check.
     */
    public static File createLocationVcard(Context context, MapLocation location, String url) {
        // Null address parts become empty strings, so the card never holds the text "null". An
        // empty street gives empty N and FN values.
        String street = text(location.getStreet());
        StringBuilder card = new StringBuilder();
        card.append("BEGIN:VCARD\n");
        card.append("VERSION:2.1\n");
        card.append("N:").append(street).append("\n");
        card.append("FN:").append(street).append("\n");
        card.append(CarAppUtils.VZW_LOC_TAG).append(":").append(location.getLatitude())
                .append(";").append(location.getLongitude()).append("\n");
        // Street, city, state and postal code after the empty post-office-box and extended parts.
        card.append(CarAppUtils.VCARD_ADR_PREF_HOME).append(street).append(";")
                .append(text(location.getCity())).append(";").append(text(location.getState()))
                .append(";").append(text(location.getPostalCode())).append(";\n");
        // A blank URL adds no URL line. A given URL has its surrounding whitespace trimmed off.
        if (url != null && url.trim().length() > 0) {
            card.append("URL:").append(url.trim()).append("\n");
        }
        card.append("END:VCARD\n");

        File vCardFile = new File(CarAppUtils.DEFAULT_DIR, "location.vcf");
        Writer writer = null;
        try {
            // The result of mkdirs is not checked, so a directory that cannot be made shows up as
            // the IOException thrown by FileOutputStream.
            CarAppUtils.DEFAULT_DIR.mkdirs();
            // UTF-8 is named here so that street names outside ASCII are written the same way
            // whatever the device's default charset is.
            writer = new OutputStreamWriter(new FileOutputStream(vCardFile), "UTF-8");
            writer.write(card.toString());
        } catch (IOException e) {
            Log.e("createLocationVcard", e);
        } finally {
            // writer is still null when the stream could not be opened. A failure while closing is
            // not logged.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
        return vCardFile;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
