package navbuilder.sdk;

/**
 * Named file access; paths under the custom URI are read from the application's assets.
 */
public interface FileStore
{

    public abstract byte[] readFile(String s);

    public abstract void setCustomUri(String uri);

    public abstract String[] readLines(String s);
}
