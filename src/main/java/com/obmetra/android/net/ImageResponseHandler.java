/*
 * Holds the body of a PNG or JPEG response once a request succeeds; it can also take other
 * accepted types.
 */
package com.obmetra.android.net;

import com.loopj.android.http.BinaryHttpResponseHandler;

public class ImageResponseHandler extends BinaryHttpResponseHandler {
  public static  final String[] IMAGE_TYPES = new String[] {"image/png", "image/jpeg"};
  private byte[] data;

  public ImageResponseHandler() {
    this(IMAGE_TYPES);
  }

  public ImageResponseHandler(String[] imageTypes) {
    super(imageTypes);
    // Callbacks run on the delivering thread, so getData can be read as soon as the request
    // finishes.
    setUseSynchronousMode(true);
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public void onFailure(Throwable e) {
    super.onFailure(e);
    System.out.println("m is null");
  }

  @Override
  public void onSuccess(byte[] binaryData) {
    // data stays null until a success arrives, including after a failure.
    this.data = binaryData;
  }
}
