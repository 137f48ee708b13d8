package navbuilder.sdk;

/**
 * Named file access; listFiles takes a path or prefix string.
 */
public interface FileStore
{

    public abstract byte[] readFile(String s);

    public abstract void deleteFile(String s);

    public abstract String[] listFiles(String s);
}
