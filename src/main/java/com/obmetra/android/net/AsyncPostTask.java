/*
 * Posts an entity on an AsyncTask worker, records the response, and replays it to the caller's
 * handler in onPostExecute. configure supplies every request field before execute.
 */
package com.obmetra.android.net;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

public class AsyncPostTask extends AsyncTask<String, String, String> {
  private Context context;
  private String url;
  private HttpEntity entity;
  private String contentType;
  private AsyncHttpResponseHandler responseHandler;
  private AsyncHttpClient client;

  public AsyncPostTask(AsyncHttpClient client) {this.client = client;}

  RecordingResponseHandler handler = new RecordingResponseHandler();

  @Override
  protected String doInBackground(String... args) {
    handler.setUseSynchronousMode(true);
    // There is no wait loop here. With the SyncHttpClient that ApiClient passes in, post returns
    // only after the handler has its outcome, so onPostExecute replays a finished result.
    client.post(context, url, entity, contentType, handler);
    return null;
  }

  @Override
  protected void onPostExecute(String result) {
    String.format("Success for AsyncGetTask!!!");
    // Runs on the main thread after doInBackground, so the caller's handler is called there.
    handler.replayTo(responseHandler);
  }

  public void configure(Context context,
                        String url,
                        HttpEntity entity,
                        String contentType,
                        AsyncHttpResponseHandler responseHandler) {
    this.context = context;
    this.url = url;
    this.entity = entity;
    this.contentType = contentType;
    this.responseHandler = responseHandler;
  }
}
