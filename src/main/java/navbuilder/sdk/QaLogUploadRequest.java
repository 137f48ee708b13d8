package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * This class uploads the QA log in chunks of 10240 bytes.
 */
public final class QaLogUploadRequest extends AbstractRequest {

  private boolean inProgress = false;

  private LogUploadRequest chunkRequest;

  private Transport transport;

  private byte[] chunkData;

  private int chunkIndex; // Index of the current chunk being uploaded

  private int chunkCount;// Total No of chunks

  private String sessionId;

  private int totalSize;

  private RequestListener5 listener;

  private InputStream logStream;

  public QaLogUploadRequest(SettingsStore settingStore, RequestListener5 listener) {
    this.listener = listener;
    this.transport = new SimpleLayer(NbInternal.getInstance().getDevice(),  settingStore, true);

  }

  /**
   * Reads the next chunk of up to 10240 bytes from the QA Log stream and
   * prepares the request that uploads it.
   */
  private void readChunk() {

    int readSize = 10240;

    // The last chunk may be short: with totalSize 25000, chunk 2 reads 25000 - 20480 = 4520 bytes.
    if (((chunkIndex * 10240) + 10240) > totalSize) {
      readSize = totalSize - (chunkIndex * 10240);
    }

    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream(readSize);
      byte[] data = new byte[512];

      // Reads in 512-byte pieces until readSize is reached or the stream ends, so the final piece
      // can slightly exceed readSize when it is not a multiple of 512.
      for (int i = 0; i < readSize;) {
        int count = logStream.read(data, 0, data.length);
        if (count == -1) {
          break;
        }
        bos.write(data, 0, count);
        i += count;
      }
      bos.flush();

      this.chunkData = bos.toByteArray();
    }
    catch (Exception e) {
      ErrorReporter
          .logException(e,
              1048576L,
              (byte) 8);
    }

    this.chunkRequest = new LogUploadRequest(this.transport, this.sessionId,
        this.chunkIndex, this.chunkCount, this.chunkData, this, listener);
    if (SdkFlags.DEBUG) {
      ErrorReporter.log(
          "Uploading Chunk " + this.chunkIndex, 1048576L,
          (byte) 8);
    }
  }

  /**
   * This method cancels the current uploading request.
   * 
   */
  @Override
  public final void cancelRequest() {
    // Only an active chunk request is cancelled; the flag is cleared in every case.
    if ((this.inProgress) && (this.chunkRequest != null)) {
      this.chunkRequest.cancel();
    }
    this.inProgress = false;
  }

  /**
   * This method tells whether the request is in progress or not.
   * 
   * @return true if request is currently being processed and still in progress,
   *         false otherwise.
   */
  @Override
  public final boolean isRequestInProgress() {
    return this.inProgress;
  }

  @Override
  public final void startRequest() throws IllegalStateException {
    if (this.inProgress) {
      throw new IllegalStateException("Request is in progress");
    }
    // An empty log reports error 66 to the listener and leaves inProgress false, so startRequest
    // can be called again.
    if (( this.totalSize = TrafficLog.getSize() ) == 0) {
      this.listener.onRequestError(new NBException(66, "No QA Log Data"),
          this);
    }
    else {

      this.logStream = TrafficLog.getInputStream();

      this.chunkIndex = 0;
      // Chunk count rounds up: 25000 bytes gives 2 full chunks plus 1 partial, so 3.
      this.chunkCount = this.totalSize / 10240;
      if (this.totalSize % 10240 != 0) {
        this.chunkCount++;
      }
      if (SdkFlags.DEBUG) {
        ErrorReporter.log(
            "Uploading QA Log", 1048576L,
            (byte) 8);
        ErrorReporter.log(
            "Total Size " + this.totalSize, 1048576L,
            (byte) 8);
        ErrorReporter.log(
            "Total Chunks " + this.chunkCount, 1048576L,
            (byte) 8);
      }

      // The first chunk goes out with an empty session id; later chunks reuse the id returned for
      // the previous one.
      this.sessionId = "";
      this.inProgress = true;
      // The first chunk must be prepared before start, because chunkRequest is null until
      // readChunk runs.
      readChunk();
      this.listener.onRequestStart(this);
      chunkRequest.start();
    }
  }

  final void onChunkUploaded(String sessionId) {

    this.sessionId = sessionId;
    this.chunkIndex++;

    // Each uploaded chunk triggers the next, so chunks go strictly in sequence on one stream.
    if (this.chunkIndex < this.chunkCount) {
      readChunk();
      this.chunkRequest.start();
    }
    else {

      this.listener.uploadComplete(sessionId, this.totalSize, this);
      this.listener.onRequestComplete(this);
      this.chunkData = null;
      this.inProgress = false;
      this.chunkRequest = null;
    }
  }

}
