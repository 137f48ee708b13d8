/*
 * Search request over a source, with the id as scheme and fresh AllItems parameters.
 */
package navbuilder.sdk;

public class NamedSource extends SearchRequest3
{
  public NamedSource(LatLonSource source, String sourceId)
  {
    super(source);
    this.scheme = sourceId;
    this.parameters = new AllItems();
  }
}
