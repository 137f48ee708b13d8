package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The properties of one vCard entry, as VEntryConstructor collected them.
 */
public class CarFields {

    /** The version constant the card was read with (see CarAppUtils.parseVCardFromFile). */
    public final int vcardType;

    /**
     * Property name (upper case, without group prefix or parameters) to its values in file order.
     * Values are decoded from quoted-printable but otherwise as written, so structured values
     * (N, ADR) still split on ';' and 3.0/4.0 backslash escapes are kept.
     */
    public final Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();

    public CarFields(int vcardType) {
        this.vcardType = vcardType;
    }

    /**
     * Names keep first-seen order in the LinkedHashMap. A repeated name appends to its list, e.g.
     * two TEL lines give TEL -> [first, second].
     */
    public void addProperty(String name, String value) {
        List<String> values = properties.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            properties.put(name, values);
        }
        values.add(value);
    }
}
