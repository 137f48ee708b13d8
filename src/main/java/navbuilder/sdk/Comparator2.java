package navbuilder.sdk;

/**
 * Comparison rule for ShellSorter; any TimedOrderable sorter accepts it too.
 */
public interface Comparator2 extends TimedOrderable
{
}
