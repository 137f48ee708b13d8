package navbuilder.sdk;

/**
 * Buffer that holds the records of TrafficLog.
 */
public class LogBuffer
{
}
