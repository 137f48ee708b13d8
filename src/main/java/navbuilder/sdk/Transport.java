/*
 * Services a request relies on from its connection: response data for serializing queries,
 * settings, headers and a connection factory for posting, callbacks for replies and connection
 * end, and adding or removing requests.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.io.InputStream;

public interface Transport {
  ResponseData getResponseData();

  EnvironmentInfo getHeaders();

  byte[] getRequestBytes();

  InputStream getInputStream();

  void onRequestReply(Response response);

  void addRequest(Request request);

  int getBufferSize(String type);

  void onRequestResult(Response response);

  int getIdleTimeout();

  RequestConfig getSettings();

  ConnectionFactory getDeviceInfo();

  boolean removeRequest(Request request);

  void onConnectionEnd(NBException error);

  void closeAll();

  void resetIdle();

  int getRetryInterval();
}
