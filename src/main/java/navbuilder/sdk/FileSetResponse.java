package navbuilder.sdk;

/**
 * A loaded fileset: gives the configuration stored under a name.
 */
public interface FileSetResponse
{
    ValueProvider getConfig(String configName) throws NetworkErrorException;
}
