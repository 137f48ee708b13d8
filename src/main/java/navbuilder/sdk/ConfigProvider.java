package navbuilder.sdk;

/**
 * Supplies configuration objects.
 */
public interface ConfigProvider {
   /**
    * This method retrieves the guidance status.
    *
    * @return the guidance status.
    */
   GuidanceStatus getConfig();

   /**
    * This method retrieves the route provider.
    *
    * @return the route provider.
    */
   RouteProvider getPreferences();
}
