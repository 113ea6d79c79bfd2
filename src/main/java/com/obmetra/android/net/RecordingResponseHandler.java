/*
 * Handlers built from this are passed to the client by the two task classes, which then call
 * replayTo from onPostExecute. Every callback is synchronized with replayTo.
 */
package com.obmetra.android.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * Records the outcome of a request so it can later be replayed to another handler.
 */
public class RecordingResponseHandler  extends AsyncHttpResponseHandler {
  /**
   * Only the two onSuccess methods set this true, so a recorder with no callback replays as a
   * failure.
   */
  boolean succeeded;
  String stringBody;
  byte[] binaryBody;
  Header[] headers;
  int statusCode;
  Throwable error;
  /**
   * Static and shared by all instances: it counts constructions, not requests per handler.
   */
  static int requestCount;

  public RecordingResponseHandler() {
    requestCount++;
    succeeded = false;
  }

  public synchronized void replayTo(AsyncHttpResponseHandler anotherHandler) {
    String.format("id=[%d],recall()", requestCount);
    if (succeeded) {
      // A binary handler gets binaryBody. After a String success that field was never set, so it
      // receives null.
      if (anotherHandler instanceof BinaryHttpResponseHandler) {
        ((BinaryHttpResponseHandler) anotherHandler).onSuccess(binaryBody);
      } else {
        anotherHandler.onSuccess(statusCode, headers, stringBody);
      }
    } else {
      // If no callback ran, this sends status 0 and null headers, body and error.
      anotherHandler.onFailure(statusCode, headers, binaryBody, error);
    }
  }

  @Override
  public synchronized void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    String.format("id=[%d],onFailure()", requestCount);
    this.statusCode = statusCode;
    this.headers = headers;
    this.binaryBody = responseBody;
    this.error = error;
  }

  @Override
  public synchronized void onSuccess(int statusCode, Header[] headers, String responseBody) {
    String.format("id=[%d],onSuccess() String", requestCount);
    succeeded = true;
    this.statusCode = statusCode;
    this.headers = headers;
    this.stringBody = responseBody;
  }

  @Override
  public synchronized void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
    String.format("id=[%d],onSuccess() Binary", requestCount);
    succeeded = true;
    // The base class is called before the bytes are stored.
    super.onSuccess(statusCode, headers, binaryData);
    this.binaryBody = binaryData;
  }
}
