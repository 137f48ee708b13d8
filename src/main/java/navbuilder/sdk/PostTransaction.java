/*
 * Batches request entries into an in-memory packet, posts it on its own thread and reads back one
 * reply per expected entry. The constructor writes an "iden!" entry built from the dispatcher's
 * request bytes, and callers then add entries through writeEntry, each of which counts one
 * expected reply. run marks the transaction ready, so no further writes or posts are accepted. It
 * then sends the buffer over a connection from the dispatcher and feeds each decoded response back
 * to it. Failures are handed to the dispatcher's failAll.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PostTransaction extends Thread implements PayloadWriter {

  private RequestDispatcher request;
  private ByteArrayOutputStream buffer;
  private PacketWriter writer;
  private boolean ready;
  /**
   * Set when the identification entry was written and the SDK is not disabled; sendAndRead then
   * counts one extra reply for it.
   */
  private boolean replyPending = false;
  private long startTime;
  /**
   * Number of responses sendAndRead reads back: one per writeEntry call plus one for a pending
   * identification reply.
   */
  private int repliesCount;

  PostTransaction(RequestDispatcher o) {
    request = o;

    buffer = new ByteArrayOutputStream();

    writer = new PacketWriter(buffer);

    try {
      // Written through the packet writer directly, not through this class's writeEntry, so it
      // adds to repliesCount only by way of replyPending.
      writer.writeEntry("iden!", request.getRequestBytes());

      if (!NbInternal.getInstance().isDisabled()) {
        replyPending = true;
      }
    } catch (SdkException e) {
      // A failed identification write fails the dispatcher's requests at once with error code 98.
      reportError(new NBException(98, e));
    }

    ready = false;
    startTime = System.currentTimeMillis();
  }

  private void sendAndRead() throws NBException {
    InputStream in = null;
    OutputStream out = null;
    NetConnection cc = null;
    // The packet is copied and the buffer emptied before connecting, so the body sent is the
    // packet as it stood when posting began.
    byte[] body = buffer.toByteArray();
    buffer.reset();

    // Failures map to codes: opening the connection gives 2003, writing the body 2005, I/O while
    // reading replies 2006, and a response the reader rejects 2.
    try {
      try {
        ConnectionFactory svc = request.getDeviceInfo();

        // The identification reply is folded into the count once. For example, two written entries
        // plus a pending reply give 3, and that count is stored in the settings as replies_count
        // before the connection opens.
        if (replyPending) {
          repliesCount++;
          replyPending = false;
        }

        request.getSettings().setProperty("replies_count",
          String.valueOf(repliesCount));
        cc = svc.open(request.getHeaders());
      } catch (IOException e) {
        if (SdkFlags.DEBUG) {
          e.printStackTrace();
        }

        if (SdkFlags.enableOption4) {
          TrafficLog.logEventDetail(startTime + " " +
            TextUtils.nullToLiteral(e.toString()) + " " +
            TextUtils.nullToLiteral(e.getMessage()),
            "post", "HTTPNetwork.java", 615);
        }

        throw new NBException(2003, e);
      }

      try {
        out = cc.openOutputStream();
        out.write(body);
      } catch (IOException e) {
        throw new NBException(2005, e);
      }

      try {
        in = cc.openInputStream();
        DecodingStream ds = new DecodingStream(in);
        ResponseReader reader = new ResponseReader(request, ds);

        // Exactly repliesCount responses are read from the one stream in order, and each goes to
        // onRequestReply as soon as it is decoded; if the reader throws, the replies already
        // delivered stay delivered.
        for (int i = 0; i < repliesCount; ++i) {
          Response response = null;

          try {
            response = reader.readResponse();
          } catch (SdkException re) {
            request.log.debug("Transaction.do_post(): StreamException caught.");
            throw new NBException(2, re);
          }

          request.onRequestReply(response);
        }
      } catch (IOException e) {
        throw new NBException(2006, e);
      }
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Throwable t) {
        }
      }

      if (out != null) {
        try {
          out.close();
        } catch (Throwable t) {
        }
      }

      if (cc != null) {
        try {
          cc.close();
        } catch (Throwable t) {
        }
      }
    }
  }

  private void reportError(NBException e) {
    if (SdkFlags.enableOption4) {
      if (e != null) {
        TrafficLog.logEventDetail(TextUtils.nullToLiteral(e.toString()) + " " +
          TextUtils.nullToLiteral(e.getMessage()), "post", "HTTPNetwork.java", 615);
      } else {
        TrafficLog.logEventDetail("No Message", "post", "HTTPNetwork.java", 615);
      }
    }

    // failAll runs while this thread holds the dispatcher's monitor.
    synchronized (request) {
      request.failAll(e);
    }
  }

  @Override
  public final int writeEntry(String id, byte[] payload) throws SdkException {
    // Entries can be added only before run starts, since by then the packet is being sent.
    if (ready) {
      throw new IllegalStateException("can't output on ready txn");
    }

    int ret = writer.writeEntry(id, payload);
    // Each added entry expects one reply, so the count read in sendAndRead matches the entries
    // written.
    ++repliesCount;

    return ret;
  }

  @Override
  public final void run() {
    try {
      // A transaction posts only once; a second run throws here, and the outer catch hands the
      // exception to NbInternal's error reporter.
      if (ready) {
        throw new IllegalStateException("can't post ready txn");
      }

      ready = true;
      NBException error = null;

      try {
        sendAndRead();
      } catch (NBException e) {
        error = e;
      }

      if (error != null) {
        reportError(error);
      }
    } catch (Throwable t) {
      // Throwables other than NBException go to the global reporter instead of failing the
      // requests.
      NbInternal.getInstance().reportError(t);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (Throwable t) {
        }
      }

      // Dropping the writer and buffer releases the packet; a later writeEntry still throws,
      // because ready stays true.
      writer = null;
      buffer = null;
    }
  }

}
