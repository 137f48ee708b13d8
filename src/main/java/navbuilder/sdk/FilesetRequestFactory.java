package navbuilder.sdk;

import com.navbuilder.nb.ModeListener;
import com.navbuilder.nb.NavListener;

import java.util.Hashtable;

/**
 * Creates fileset responses and keeps the filesets in a shared table.
 */
public final class FilesetRequestFactory extends AbstractRequestFactory implements
    ModeListener {

  private boolean active = false;

  /**
   * Parameters used to open the shared cache; released once it is open.
   */
  private StreamSource listener;

  /**
   * The cache shared by all filesets.
   */
  private static ResponseData cache;

  /**
   * Filesets by name.
   */
  private static Hashtable fileSets = new Hashtable();

  static {
    // Creating one instance at class load registers it as a mode listener, so setMode can clear
    // the shared table.
    new FilesetRequestFactory();
  }

  private FilesetRequestFactory() {
    // Registers so that mode changes reach the shared table; only the instance made at class load
    // does this.
    NbInternal.getInstance().addListener(this);
  }

  public FilesetRequestFactory(NavListener listener, StreamSource params) {
    // Used only if this instance is the first to need the shared cache; once the cache is open,
    // later params are never read.
    this.listener = params;
  }

  /**
   * 
   * Returns the fileset for the request, reusing a stored one when it has a
   * valid record.
   * 
   * @param request
   *          the fileset request.
   * @return the fileset
   * @throws NetworkErrorException
   *           if the fileset has no valid record and the request carries no
   *           data.
   */
  @Override
  public final FileSetResponse createRequest(RequestData request)
      throws NetworkErrorException {
    // Taken from the request as given, before any fileset is built, for the store decision below.
    boolean dataIsAbsent = request.getData() == null;
    LocalFileset localFileset = (LocalFileset) fileSets.get(request.getName());

    // A stored fileset is reused only while it has a valid record; a stale one is rebuilt from the
    // request and replaces the stored entry.
    if (localFileset == null || !localFileset.hasValidRecord()) {
      // Tells whether a stale fileset of this name was already stored.
      boolean dbStatus = localFileset == null ? false : true;
      // If opening throws, cache stays null and the params are kept, so the next call tries again.
      if (cache == null) {
        // The cache is opened once on first use and shared by every fileset; the params are then
        // dropped, so later instances never open it again.
        cache = SpeedLimitRegion.SpeedZone.loadTemplateLibrary(this.listener.openStream());
        this.listener = null;
      }
      ResponseData cr2 = cache;
      localFileset = new LocalFileset(request, cr2);
      // A request with data and no earlier entry is not stored, so it is rebuilt on each call.
      if (dataIsAbsent || dbStatus) { // store it if the request has no data
        // or a fileset of this name was already stored
        fileSets.put(request.getName(), localFileset);
      }
    }
    // A freshly built fileset can still lack a valid record; with request data it is returned
    // anyway.
    if (!localFileset.hasValidRecord()) { // No valid record; without data
      // the fileset cannot be built
      if (request.getData() == null) {
        String errMsg = "Fileset " + request.getName() + " doesnot exist. ";
        throw new NetworkErrorException(errMsg);
      }
    }
    // The returned fileset is not always in the table; see the storing rule above.
    return localFileset;
  }

  /**
   * Mode 2 clears the stored filesets, mode 1 does nothing.
   * 
   * @param level
   *          the mode.
   */
  @Override
  public final void setMode(short level) {
    // Any mode other than 1 or 2 throws IllegalArgumentException.
    if (level == 2) {
      if (fileSets != null) {
        fileSets.clear();
      }
    }
    else if (level != 1) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Cancels the current request.
   */
  @Override
  public final void cancelRequest() {
    this.active = false;
  }

  /**
   * Always reports that no request is in progress.
   */
  @Override
  public final boolean isRequestInProgress() {
    return false;
  }

}
