/*
 * Base class for one query sent over a Transport. Subclasses supply the name, the query tree and a
 * timeout, and this class frames the query, tracks whether it is pending and routes each response
 * to a handler. send builds the bytes with buildQueryBytes and writes them as a named entry.
 * markPending starts the clock that isTimedOut checks. processResponse clears the stream, records
 * the reply time and dispatches on the response kind to onReply, onTimeout or one of the error
 * hooks.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Vector;

public abstract class Request {
  protected Transport connection;
  protected int requestId;
  /**
   * Zero means not pending; otherwise it holds the time markPending was called.
   */
  private long pendingSince;
  /**
   * Sent as the first byte of every query; setFlag sets bit 0.
   */
  private byte flags;
  private PayloadWriter stream;
  private Logger log;
  private Vector params;
  private long replyTime;

  /**
   * Stores the current clock time as replyTime, which isTimedOut measures from when it is given no
   * positive start time.
   */
  public void markReplyTime(long t) {
    replyTime = System.currentTimeMillis();
  }

  /**
   * Some of the requests may have some customized params
   */

  public void setParams(Vector p) {
    params = p;
  }

  protected void send(PayloadWriter stream) throws SdkException {
    this.stream = stream;

    // The entry is named by getName and carries the framed query bytes; the writer's return value
    // is logged as the byte count when traffic logging is on.
    int nBytes = stream.writeEntry(getName(), buildQueryBytes());

    if (SdkFlags.enableOption4) {
      TrafficLog.logMetric(getName(), requestId, nBytes, 0);
    }
  }

  /**
   * Only a pending request can time out. The reference time is t when it is positive, else the
   * last reply time, else the moment the request became pending. For example, pending at 1000 with
   * no reply, t = 0 and a timeout of 5000 gives true once the clock passes 6000.
   */
  protected boolean isTimedOut(long t) {
    boolean timedout = false;

    if (isPending()) {
      long time = System.currentTimeMillis();
      long timeoutInterval = getTimeoutMillis();

      if (t > 0) {
        if ((time - t) > timeoutInterval) {
          timedout = true;
        }
      } else if (replyTime > 0) {
        if ((time - replyTime) > timeoutInterval) {
          timedout = true;
        }
      } else {
        if ((time - pendingSince) > timeoutInterval) {
          timedout = true;
        }
      }
    }

    return timedout;
  }

  public Vector getParams() {
    return params;
  }

  /**
   * Throws until setId has given an id; the id is truncated to a byte, so 300 reads as 44.
   */
  protected byte getId() {
    if (requestId == -1) {
      throw new IllegalStateException("ID required before being set");
    }

    return (byte) requestId;
  }

  protected boolean isPending() {
    return pendingSince > 0;
  }

  /**
   * Resets both timers, so the next isTimedOut measures from a fresh markPending.
   */
  protected void clearPending() {
    pendingSince = 0;
    replyTime = 0;
  }

  /**
   * A request can be pending only once at a time, so clearPending or onReply must run before this
   * is called again.
   */
  protected void markPending() {
    if (isPending()) {
      throw new IllegalStateException("request already pending");
    }

    pendingSince = System.currentTimeMillis();
  }

  /**
   * Wraps the subclass query in a query node, serializes it with the transport's response data and
   * prepends two header bytes, flags then id; a 40-byte body gives a 42-byte array with the body
   * starting at index 2.
   */
  protected byte[] buildQueryBytes() {
    if (SdkFlags.enableOption6) {
      // With the low-memory option on, a collection is requested first when free heap is under
      // 512000 bytes.
      if (Runtime.getRuntime().freeMemory() < 512000) { //0.5M
        System.gc();
      }
    }

    PayloadWriter2 legacyWriter = new PayloadWriter2(connection.getResponseData());
    byte[] result = null;

    try {
      DataNode node = new DataNode("query");
      node.addChild(buildQuery());

      if (SdkFlags.DEBUG) {
        if (ErrorReporter.isTraceEnabled(1152921504606846976L)) {
          log.info(node.toString());
        }
      }

      legacyWriter.write(node);

      result = new byte[legacyWriter.size() + 2];
      result[0] = getFlags();
      // getId throws here if no id was set, and the finally block still closes the writer.
      result[1] = getId();
      legacyWriter.writeTo(result, 2);
    } finally {
      legacyWriter.close();
    }

    return result;
  }

  protected byte getFlags() {
    return flags;
  }

  protected abstract String getName();

  protected abstract DataNode buildQuery();

  protected void onTimeout() {
    stream = null;

    if (SdkFlags.DEBUG) {
      log.info(this + ".onTimedout");
    }
  }

  protected abstract int getTimeoutMillis();

  public Request() {
  }

  /**
   * The id starts at -1, meaning unassigned, and the flag bit is set from the start when the
   * transport's settings are enabled.
   */
  public Request(Transport m) {
    this();
    requestId = -1;
    log = ErrorReporter.forCategory(1152921504606846976L);
    connection = m;
    stream = null;

    if (connection.getSettings().isEnabled()) {
      setFlag();
    }
  }

  public void setFlag() {
    flags |= 1;
  }

  protected void onConnectionError(NBException e) {
    if (SdkFlags.DEBUG) {
      log.info(this + ".onConnectionError");
    }

    // Only error 2002 clears the stream; other codes and null only log.
    if (e != null) {
      switch (e.getErrorCode()) {
        case 2002: {
          if (stream != null) {
            stream = null;
          }
        }
      }
    }
  }

  /**
   * A sent request whose connection ended with an error gets it as a connection error.
   */
  protected void fail(NBException e) {
    onConnectionError(e);
  }

  protected void onReply(XmlNode n) {
    if (SdkFlags.DEBUG) {
      if (ErrorReporter.isTraceEnabled(1152921504606846976L)) {
        log.info(this + ".onReply");
        log.info(n.toString());
      }
    }

    // A reply ends the pending state but keeps replyTime, which processResponse has just set.
    pendingSince = 0;
  }

  protected void setId(byte id) {
    requestId = id;
  }

  protected void onServerError(NBException e) {
    if (SdkFlags.DEBUG) {
      log.info(this + ".onServerError");
    }
  }

  public void handleResponseTime(Response r) {
    markReplyTime(r.getTimestamp());
  }

  protected void onStreamError(NBException e) {
    if (SdkFlags.DEBUG) {
      log.info(this + ".onStreamError");
    }
  }

  public void handleResponse(Response response) {
    processResponse(response);
  }

  /**
   * Compares after truncating to a byte, as getId does, and never matches while requestId is -1.
   */
  protected boolean matchesId(byte id) {
    boolean match = false;

    if (requestId != -1) {
      if (((byte) requestId) == id) {
        match = true;
      }
    }

    return match;
  }

  protected void onInternalError(NBException e) {
    if (SdkFlags.DEBUG) {
      log.info(this + ".onInternalError");

      if (SdkFlags.DEBUG) {
        ErrorReporter.report(e, 1152921504606846976L, (byte) 1);
      }
    }
  }

  /**
   * Clears the stream and stamps the reply time, then dispatches on the first response kind that
   * matches; a response of none of these kinds is ignored. Exceptions from the handlers are
   * swallowed and reported only in debug builds.
   */
  public void processResponse(Response response) {
    stream = null;
    replyTime = System.currentTimeMillis();

    try {
      if (response.isReply()) {
        XmlNode n = response.getReply();
        onReply(n);

        if (SdkFlags.enableOption6) {
          // With the low-memory option on, the reply tree is released after onReply returns, so
          // handlers must not keep it.
          n.release();

          if (Runtime.getRuntime().freeMemory() < 512000) { //0.5M
            System.gc();
          }
        }
      } else if (response.isTimeout()) {
        onTimeout();
      } else if (response.isError()) {
        onInternalError(response.getInternalError());
      } else if (response.isServerError()) {
        onServerError(response.getServerError());
      } else if (response.isStreamError()) {
        onStreamError(response.getStreamError());
      }
    } catch (Exception e) {
      if (SdkFlags.DEBUG) {
        ErrorReporter.report(e, 1152921504606846976L, (byte) 1);
      }
    }
  }
}
