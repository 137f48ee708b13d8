/*
 * Sends one chunk of a log upload as a "qalog-upload" query. The query carries the log id, the
 * bytes sent before this chunk, the total size, and the chunk itself as a "data" attachment.
 * Cancel, error and timeout events go to the callback together with the request tag. Progress is
 * turned into a share of the whole upload. On a response the chunk is dropped, and the returned
 * "log-id", or "" when it is absent, goes to the tag's onChunkUploaded.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class LogUploadRequest extends SearchRequest
{
   private String logId;
   private int bytesSent;
   private int totalBytes;
   private byte[] payload;
   private QaLogUploadRequest requestTag;
   private RequestListener5 callback;


   LogUploadRequest(Transport ipc, String id, int bytesSent,
                    int totalBytes, byte[] stuff,
                    QaLogUploadRequest tag,
                    RequestListener5 _callback)
   {
      super(ipc);
      this.logId = id;
      this.bytesSent = bytesSent;
      this.totalBytes = totalBytes;
      payload = stuff;
      requestTag = tag;
      callback = _callback;
   }


   @Override
   public final void onCancel(Request request)
   {
      super.onCancel(request);

      callback.onRequestCancelled(requestTag);
   }


   @Override
   public final void onProgress(Request request, int percentDone)
   {
      super.onProgress(request, percentDone);

      // Overall percent is the share already sent plus this chunk's share scaled by percentDone:
      // bytesSent 500, totalBytes 1000, payload 250 and percentDone 40 give 50 + 10 = 60. The long
      // cast keeps payload.length * percentDone from overflowing int. totalBytes must be nonzero
      // or the division throws.
      int totalPercent = (bytesSent * 100) / totalBytes
                         + (int) (((long) payload.length * percentDone) / totalBytes);
      if (totalPercent > 100)
      {
         totalPercent = 100;
      }
      callback.onRequestProgress(totalPercent, requestTag);
   }


   @Override
   public final void onError(Request request, NBException nbe)
   {
      super.onError(request, nbe);

      callback.onRequestError(nbe, requestTag);
   }


   @Override
   public final void onResponse(Request request, XmlNode response)
   {
      payload = null;

      requestTag.onChunkUploaded(ResponseStrings
                                .getStringOrEmpty(response, "log-id"));
   }


   @Override
   public final void buildQuery(DataNode n)
   {
      ResponseStrings.putEncoded(n, "log-id", logId);
      IntAttributes.writeInt(n, "current", bytesSent);
      IntAttributes.writeInt(n, "total", totalBytes);
      n.putAttachment("data", payload);
   }


   @Override
   public final boolean cancel()
   {
      // Returns whether the connection still held this request and removed it.
      return connection.removeRequest(this);
   }


   @Override
   protected final String getQueryName()
   {
      return "qalog-upload";
   }


   @Override
   public final void onTimeout(Request request)
   {
      super.onTimeout(request);
      callback.onRequestTimedOut(requestTag);
   }
}
