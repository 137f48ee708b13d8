package navbuilder.sdk;

/**
 * Style a tile layer draws its tiles in.
 */
public class MapStyle
{
}
