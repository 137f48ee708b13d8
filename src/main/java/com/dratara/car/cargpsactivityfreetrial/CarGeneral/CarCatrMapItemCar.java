package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

/**
 * Map item of a message: a point and the address or label that came with it.
 */
public class CarCatrMapItemCar {

    /**
     * The address and point read from a map link (MapUrlParser) or a location vCard
     * (CarAppUtils.parseMapVCard). The address may be null or empty when none was given.
     */
    public static class ValuesHolder {
        public final String address;
        /**
         * The constructor takes lon before lat, the reverse of the usual lat/lng order; swapping
         * them at a call site still compiles.
         */
        public final double lon;
        public final double lat;

        public ValuesHolder(String address, double lon, double lat) {
            this.address = address;
            this.lon = lon;
            this.lat = lat;
        }
    }
}
