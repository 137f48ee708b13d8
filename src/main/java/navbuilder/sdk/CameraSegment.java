package navbuilder.sdk;

/**
 * The route segment a speed camera is on.
 */
public final class CameraSegment
{
}
