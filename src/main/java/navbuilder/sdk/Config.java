package navbuilder.sdk;

/**
 * The flags of SdkFlags under another name.
 */
public final class Config extends SdkFlags
{
}
