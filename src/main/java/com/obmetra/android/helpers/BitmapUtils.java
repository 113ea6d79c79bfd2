/*
 * Loads, shrinks and reshapes bitmaps for display. The load methods decode an image twice: a
 * bounds-only pass fills in the raw size, calculateInSampleSize (with computeScale for a size
 * limit) turns it into a sample factor, and a second pass decodes the reduced image. detectFaces
 * crops the bitmap into an RGB_565 copy for the platform face detector. The rounding helpers mask
 * a bitmap onto a transparent ARGB_8888 canvas. Further helpers read the EXIF rotation and resolve
 * a content Uri to a file path.
 */
package com.obmetra.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class BitmapUtils {

	/**
	 * Returns the factor by which both sides are divided, taken from the side that overshoots its
	 * target most; an image already within bounds gets 1. Example: raw 4000x3000 against 1080x1920
	 * gives a width ratio of round(3.70)=4 and a height ratio of round(1.56)=2, so 4. options must
	 * hold outWidth and outHeight from a bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float)height / (float)reqHeight);
			final int widthRatio = Math.round((float)width / (float)reqWidth);

			// Use the larger ratio as inSampleSize value, so that both
			// dimensions are scaled down to about the requested size.
			inSampleSize = Math.max(heightRatio, widthRatio);
		}

		return inSampleSize;
	}

	/**
	 * Draws the source at the top-left of a fresh bitmap of the given size and config, so a
	 * smaller target cuts off the right and bottom edges; a null source gives null.
	 */
	static Bitmap padBitmap(Bitmap bitmap, Config config, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}
		Bitmap paddedBitmap = Bitmap.createBitmap(newWidth, newHeight, config);
		Canvas canvas = new Canvas(paddedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
	    canvas.drawBitmap(bitmap, 0, 0, paint);
	    return paddedBitmap;
	}

  /**
   * Decodes the image at uri reduced to roughly the screen size; returns null if the uri cannot be
   * opened or decoding runs out of memory.
   */
  public static Bitmap loadScaledBitmap(final Activity activity, Uri uri) throws IOException {
  	Display display = activity.getWindowManager().getDefaultDisplay();
  	Point displaySize = new Point();
		display.getSize(displaySize);
		InputStream is = null;
		BitmapFactory.Options options = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			is = activity.getContentResolver().openInputStream(uri);
			// The target is the display size in pixels as reported by getSize at the time of the
			// call.
			options.inSampleSize = calculateInSampleSize(options, displaySize.x, displaySize.y);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// The anonymous Runnable can only capture a final local, hence the copy; the toast
			// shows the sample size that was still too large.
			final BitmapFactory.Options optionsCopy = options;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, "SampleSize = " + optionsCopy.inSampleSize, Toast.LENGTH_LONG).show();
				}
			});
			return null;
		} finally {
			// Closes the second stream; the first was closed right after the bounds pass.
			if (is != null) {
				is.close();
			}
		}
  }
  
  /**
   * Same two-pass decode as loadScaledBitmap but from a byte array, so nothing is reopened; a null
   * array throws, and an out-of-memory error is not caught.
   */
  public static Bitmap loadScaledBitmapFromBytes(Activity activity, byte[] bytes) {
  	Display display = activity.getWindowManager().getDefaultDisplay();
  	Point displaySize = new Point();
		display.getSize(displaySize);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		
		options.inSampleSize = calculateInSampleSize(options, displaySize.x, displaySize.y);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
  }

	/**
	 * Returns the factor that brings the shorter side down to maxW, or 1 if the shorter side
	 * already fits. Example: 3000x2000 with maxW 1000 gives 1000/2000 = 0.5.
	 */
	public static float computeScale(int w, int h, int maxW) {
	  int maxD = Math.max(w, h);
	  int minD = Math.min(w, h);
	  if (minD > maxW) {
	  	return (float) maxW / (float) minD;
	  } else {
	  	return 1;
	  }
	}
	/**
	 * @param maxD
	 * 		max scaled dimension: new size is decided by checking if the min size is still larger than this specified size.
	 */
  public static Bitmap loadBitmapScaledToSize(Activity activity, Uri uri, int maxD) throws IOException {
		// Unlike loadScaledBitmap, an out-of-memory error here is not caught; a uri that cannot be
		// opened gives null.
		InputStream is = null;
		BitmapFactory.Options options = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			is = activity.getContentResolver().openInputStream(uri);
			// Example: raw 3000x2000 with maxD 1000 gives scale 0.5 and target 1500x1000; both
			// ratios round to 2, so the image is decoded at half size. When the scale is 1 the
			// target equals the raw size and the sample size stays 1.
			float scale = computeScale(options.outWidth, options.outHeight, maxD);
			options.inSampleSize = calculateInSampleSize(options, (int)(options.outWidth * scale), (int)(options.outHeight * scale));
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				is.close();
			}
		}
  }

  /**
   * Returns the faces found in bitmap, at most maxFaceCount, in an array sized to the number
   * actually detected; bitmap must not be null.
   */
  public static FaceDetector.Face[] detectFaces(Bitmap bitmap, int maxFaceCount) {
  	// FaceDetector needs an even width
  	int height = bitmap.getHeight();
  	int width = bitmap.getWidth();
  	// An odd width loses its rightmost pixel column through the crop in padBitmap, e.g. 641
  	// becomes 640.
  	if ((width & 1) == 1) {
	    width = width - 1;
  	}
  	// The copy is made in RGB_565 because the platform face detector accepts only that config.
  	Bitmap padded = padBitmap(bitmap, Config.RGB_565, width, height);

  	FaceDetector.Face[] rawBuf = new FaceDetector.Face[maxFaceCount];
    FaceDetector fd = new FaceDetector(width, height, maxFaceCount);
    int actualFaceCount = fd.findFaces(padded, rawBuf);
    // findFaces fills only the first actualFaceCount slots, so only those are copied.
    FaceDetector.Face[] result = new FaceDetector.Face[actualFaceCount];
    for (int i = 0; i < actualFaceCount; i++) {
    	result[i] = rawBuf[i];
    }
    return result;
  }
  
  /**
   * @return
   * 		clockwise rotation from the EXIF orientation, or defaultOrientation if the file cannot be read.
   */
  public static int getExifRotation(String filePath, int defaultOrientation) {
  	ExifInterface exifInterface;
  	try {
  		exifInterface = new ExifInterface(filePath);
  	} catch (IOException e) {
  		return defaultOrientation;
  	}
  	int rotation = defaultOrientation;
  	String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
  	// A missing tag or the value "1" gives 0, and the values 3, 6 and 8 map to 180, 90 and 270.
  	// Any other value, such as 2, falls through and keeps defaultOrientation.
  	if (orientation != null && !orientation.equals("1")) {
  		if (orientation.equals("3")) {
  			rotation = 180;
  		} else if (orientation.equals("6")) {
  			rotation = 90;
  		} else if (orientation.equals("8")) {
  			rotation = 270;
  		}
  	} else {
  		rotation = 0;
  	}
  	return rotation;
  }
	
	/**
	 * Retrieves the absolute path to local image files denoted by Uri instances
	 * @param context		The Context - used to access system API for querying a Uri
	 * @param contentUri      The Uri instance - originally queried from a media store
	 * @return Absolute path to local file on storage denoted by Uri
	 */
	public static String getRealPathFromUri(final Context context, final Uri contentUri) {
			// A file uri pointing to a jpg or jpeg is used as it is
			String uriStr = contentUri.toString().toLowerCase();
			// The scheme check runs on the original string and is case-sensitive, while the
			// extension check uses the lowercased copy, so file URIs ending in JPG also qualify.
			// All other URIs go to the resolver query.
			if (StringUtils.startsWith(contentUri.toString(), "file://") && (StringUtils.endsWith(uriStr, "jpeg") || StringUtils.endsWith(uriStr, "jpg"))) {
				return contentUri.getPath();
			}
			// Otherwise ask the content resolver for the data column
			Cursor cursor = null;
			try {
					final String column = MediaStore.Images.Media.DATA;
					final String[] projection = {column};
					cursor = context.getContentResolver().query(contentUri, // Get data using uri
							projection, // Which columns to return
							null, // WHERE clause; which rows to return (all rows)
							null, // WHERE clause selection arguments (none)
							null); // Order-by clause (default order)
					// Returns null when there is no cursor, the data column is absent, or no row
					// exists; otherwise the first row's value.
					if(cursor == null){
						return null;
					}
					final int column_index = cursor.getColumnIndex(column);
					if(column_index==-1){
						return null;
					}else{
						return cursor.moveToFirst() ? cursor.getString(column_index) : null;
					}
			} finally {
					// The cursor is closed on every path, including the early returns.
					if (cursor != null) {
							cursor.close();
					}
			}
	}

	/**
	 * Masks the bitmap to a rounded rectangle whose corner radius is half the width, which makes a
	 * circle only for a square input. A 100x100 bitmap gets radius 50; the width is halved in
	 * integer arithmetic, so 101 also gives 50.
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
    final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    
    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = bitmap.getWidth()/2;
    
    paint.setAntiAlias(true);
    // Clearing to transparent leaves everything outside the mask see-through.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    
    // SRC_IN keeps bitmap pixels only where the rounded shape was drawn, so the fill color itself
    // never shows.
    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    
    return output;		
	}

	/**
	 * Uses a fixed corner radius of 10 pixels.
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
    return toRoundedBitmap(bitmap, 10);		
	}
 
  /**
   * Same masking as toCircleBitmap, with a corner radius in pixels chosen by the caller.
   */
  public static Bitmap toRoundedBitmap(Bitmap bitmap, int roundPx) {
		if (bitmap == null) {
			return null;
		}
    final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    
    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    
    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    
    return output;		
  }
  
  /**
   * Decodes at full size; BitmapFactory returns null for data it cannot decode, and a null array
   * throws.
   */
  public static Bitmap decodeBytes(byte[] bytes) {
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }
  
  /**
   * Bytes that fail to decode yield a drawable wrapping null.
   */
  public static BitmapDrawable toBitmapDrawable(Resources res, byte[] avatarArray) {
  	return new BitmapDrawable(res, BitmapFactory.decodeByteArray(avatarArray, 0, avatarArray.length));
  }
  
}
