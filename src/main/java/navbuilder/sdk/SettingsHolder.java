/*
 * Binary payload that carries a LatLonSource, set and read through setSettings and getSettings,
 * plus a FilterList that can only be read.
 */
package navbuilder.sdk;

public final class SettingsHolder extends BinaryPayload {
   private LatLonSource settings;
   private FilterList filters;

   public final void setSettings(LatLonSource settings) {
      this.settings = settings;
   }

   public final LatLonSource getSettings() {
      return this.settings;
   }

   public final FilterList getFilters() {
      return this.filters;
   }
}
