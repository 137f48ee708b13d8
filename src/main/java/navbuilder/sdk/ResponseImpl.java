package navbuilder.sdk;

import com.navbuilder.nb.NBException;

/**
 * A response entry. Its payload is laid out as a request payload: a status byte, the id byte of
 * the request it answers, then the TPS packet of the reply tree. Status 0 is a reply, 1 a
 * timeout and 2 a server error, whose tree may hold an "error" element with the code; a packet
 * that cannot be decoded makes a stream error, and an unknown status an internal error.
 */
final class ResponseImpl extends Response
{
  static final byte STATUS_REPLY = 0;

  static final byte STATUS_TIMEOUT = 1;

  static final byte STATUS_SERVER_ERROR = 2;

  private final Transport session;

  private final byte[] name;

  private Request request;

  private byte status;

  private byte type;

  private int size;

  private long timestamp;

  private XmlNode reply;

  private NBException internalError;

  private NBException streamError;

  private NBException serverError;

  ResponseImpl(Transport session, byte[] name)
  {
    this.session = session;
    this.name = name;
  }

  @Override
  protected final void readFrom(LengthLimitedStream ds) throws SdkException
  {
    this.timestamp = System.currentTimeMillis();
    this.size = ds.length();
    this.status = ds.readByte();
    this.type = ds.readByte();
    if (this.size <= 2) {
      if (this.status == STATUS_REPLY) {
        this.streamError = new NBException(2, "empty reply");
      }
    } else if (this.status == STATUS_REPLY || this.status == STATUS_SERVER_ERROR) {
      try {
        this.reply = PacketDecoder.decodePacket(this.session.getResponseData(), ds);
      } catch (SdkException e) {
        this.streamError = new NBException(2, e);
      } catch (DataException e) {
        this.streamError = new NBException(2, e);
      }
    }
    if (this.status == STATUS_SERVER_ERROR) {
      XmlNode error = this.reply == null ? null : XmlUtil.getSingleChild(this.reply, "error");
      this.serverError = error == null ? new NBException(2000, "server error")
          : new NBException(NBException.getReplyErrorCode(error));
    } else if (this.status != STATUS_REPLY && this.status != STATUS_TIMEOUT) {
      this.internalError = new NBException(2000, "unknown response status " + this.status);
    }
  }

  @Override
  public final void bind(Request r)
  {
    this.request = r;
  }

  @Override
  public final byte getType()
  {
    return this.type;
  }

  @Override
  public final long getTimestamp()
  {
    return this.timestamp;
  }

  @Override
  public final Request getRequest()
  {
    return this.request;
  }

  @Override
  public final int getSize()
  {
    return this.size;
  }

  @Override
  public final byte[] getBody()
  {
    return this.name;
  }

  @Override
  public final boolean isReply()
  {
    return this.status == STATUS_REPLY && this.streamError == null && this.reply != null;
  }

  @Override
  public final boolean isTimeout()
  {
    return this.status == STATUS_TIMEOUT;
  }

  @Override
  public final boolean isError()
  {
    return this.internalError != null;
  }

  @Override
  public final boolean isServerError()
  {
    return this.serverError != null && this.streamError == null;
  }

  @Override
  public final boolean isStreamError()
  {
    return this.streamError != null;
  }

  @Override
  public final XmlNode getReply()
  {
    return this.reply;
  }

  @Override
  public final NBException getInternalError()
  {
    return this.internalError;
  }

  @Override
  public final NBException getStreamError()
  {
    return this.streamError;
  }

  @Override
  public final NBException getServerError()
  {
    return this.serverError;
  }
}
