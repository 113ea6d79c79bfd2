/*
 * Returns image bytes for a URL, preferring the AppInitializer byte cache and otherwise
 * downloading through ApiClient and caching the result. The download blocks the calling thread,
 * polling every 10 ms until the request finishes, so getImage must run off the main thread.
 */
package com.obmetra.android.helpers;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.net.ApiClient;
import com.obmetra.android.net.ImageResponseHandler;
import org.apache.commons.lang3.StringUtils;

public class ImageLoader {
	public ImageLoader(Context ctx) {

	}

	public byte[] getImage(ApiClient client, String imageUrl,
			AppInitializer cache) {
		if (StringUtils.isBlank(imageUrl)) {
			return null;
		}
		String msg = "getImage() for url[" + imageUrl + "]";
		byte[] data = cache
				.getBytes(imageUrl);
		// A failed download yields null and is not cached, so the next call for that URL tries
		// again.
		if (data == null) {

			ImageResponseHandler respHandler = new ImageResponseHandler();
			RequestHandle handle = client.get(imageUrl, respHandler);

			// wait until the download request has completed
			while (!handle.isFinished()) {
				try {
					Thread.sleep(10);

				} catch (InterruptedException e) {
					// Interruption is only logged; the loop keeps waiting for the request.
					e.printStackTrace();
				}
			}

			data = respHandler.getData();
			if (data != null) {
				cache.putBytes(imageUrl,
						data);
				msg = "Image downloaded, image length = [" + data.length + "]";
			}
		} else {
			msg = "cache available, image length = [" + data.length + "]";
		}
		return data;
	}

}
