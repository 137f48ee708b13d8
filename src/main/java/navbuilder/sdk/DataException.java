/*
 * A checked exception type that declares no fields or constructors of its own.
 */
package navbuilder.sdk;

public class DataException
        extends Exception
{
}
