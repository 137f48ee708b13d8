package navbuilder.sdk;

/**
 * A DataWriter whose subclasses transform each block in write.
 */
abstract class ByteSink extends DataWriter
{
}
