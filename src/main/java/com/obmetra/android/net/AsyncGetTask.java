/*
 * Runs a GET on an AsyncTask worker into a private RecordingResponseHandler, then replays the
 * recorded outcome to the caller's handler in onPostExecute, on the main thread.
 */
package com.obmetra.android.net;

import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

public class AsyncGetTask extends AsyncTask<String, String, String> {
  private AsyncHttpClient client;
  private AsyncHttpResponseHandler responseHandler;
  /**
   * A new recorder for each task, so results from different tasks never mix.
   */
  RecordingResponseHandler handler = new RecordingResponseHandler();

  public AsyncGetTask(AsyncHttpClient client, AsyncHttpResponseHandler responseHandler) {
    this.client = client;
    this.responseHandler = responseHandler;
  }

  @Override
  protected String doInBackground(String... args) {
    handler.setUseSynchronousMode(true);
    // args[0] is the full URL that ApiClient.getAsync built.
    RequestHandle rh = client.get(args[0], handler);
    // Checks every 50 ms, so doInBackground returns only once the recorder holds a complete
    // outcome.
    while (!rh.isFinished()) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(String result) {
    String.format("Success for AsyncGetTask!!!");
    handler.replayTo(responseHandler);
  }
}
