package navbuilder.sdk;

/**
 * The serving cell as the telephony layer reports it: a {@link CdmaCellId} or a GSM
 * {@link TileIndex}.
 */
public interface CellIdentity extends SearchQuery
{
}
