package navbuilder.sdk;

/**
 * Host, port and properties a connection factory opens a connection with.
 */
public interface HeaderProvider extends EnvironmentInfo
{
}
