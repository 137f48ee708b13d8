package navbuilder.sdk;

import java.util.Vector;

/**
 * Listener that handles sync responses.
 */
final class SyncListener
  extends CellTowerSource
{
  /**
   * The outer provider.
   */
  private CellWifiLocationProvider provider;

  /**
   * Constructs the listener.
   *
   * @param provider the outer provider
   */
  SyncListener(CellWifiLocationProvider provider, LocationCallback listener,
      String address)
  {
    super(listener);

    this.provider = provider;
  }

  /**
   * Clears the cache when it's stale.
   *
   * @param clear true if the cache should be cleared
   * @return the provider's cache freshness after the check
   */
  @Override
  public final boolean checkCache(boolean clear)
  {
    // The static flag is set for every provider before the freshness check runs.
    CellWifiLocationProvider.clearCacheWhenStale = clear;
    // A stale cache is reported with code 9035 and then emptied; freshness is checked again so the
    // result shows the state after clearing.
    if (!provider.ensureCacheFresh())
    {
      // Quietly delete from cache
      provider.notifyError(9035);

      LocationStorage cache = provider.getLocationStorage();
      if (cache != null)
      {
        cache.clear();
      }
    }
    return provider.ensureCacheFresh();
  }

  /**
   * Passes the locations to the provider.
   *
   * @param items the list of locations
   * @param overwrite true to use these values overwrite old values
   */
  @Override
  public final void onLocationsReceived(Vector items, boolean overwrite)
  {
    CellWifiLocationProvider.storeReplies(provider, items);
    // The sync finishes only on a batch that is not an overwrite; an overwrite batch updates the
    // locations and leaves the sync open.
    if (!overwrite)
    {
      provider.notifyNoFix();
    }
  }

  /**
   * Clears the cache when it has an error.
   *
   * @param code the error code
   */
  @Override
  public final void onSyncError(int code)
  {
    if (provider.locationCache != null)
    {
      // The cached last location is dropped, so a failed sync leaves no stale fix behind.
      provider.locationCache.setLastLocation((GpsFix) null);
    }
    provider.notifyNoFix();
  }
}
