/*
 * Abstract view of one decoded response: readFrom fills it from a length-limited stream, and the
 * isReply, isTimeout, isError, isServerError and isStreamError tests tell Request.processResponse
 * which getter holds the content.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public abstract class Response {

  protected abstract void readFrom(LengthLimitedStream ds)
    throws SdkException;

  public abstract void bind(Request r);

  public abstract byte getType();

  public abstract long getTimestamp();

  public abstract Request getRequest();

  public abstract int getSize();

  public abstract byte[] getBody();

  public abstract boolean isReply();

  public abstract boolean isTimeout();

  public abstract boolean isError();

  public abstract boolean isServerError();

  public abstract boolean isStreamError();

  public abstract XmlNode getReply();

  public abstract NBException getInternalError();

  public abstract NBException getStreamError();

  public abstract NBException getServerError();

}
