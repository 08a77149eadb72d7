/*
 * An Ion loader that makes thumbnails from local video files. loadBitmap accepts only "file" URLs
 * whose media type is video and returns a future at once. The decoding then runs on Ion's bitmap
 * executor, where a frame comes from ThumbnailUtils or from MediaMetadataRetriever and is scaled
 * down when it is far larger than the request. The future completes with a BitmapInfo, or with the
 * exception when decoding fails or gives no frame.
 */
package com.ixvinia.toefllistening;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ResponseServedFrom;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.loader.MediaFile;
import com.koushikdutta.ion.loader.SimpleLoader;

import java.io.File;
import java.net.URI;

/**
 * Loads thumbnails for local video files.
 */
public class VideoThumbnailLoader extends SimpleLoader {

	/**
	 * Needs API 10 for MediaMetadataRetriever. The retriever is released in finally whether or not
	 * a frame came back, and a failing release never replaces the result or the original
	 * exception.
	 */
	@TargetApi(10)
	public static Bitmap createVideoThumbnail(String dataSource) throws Exception {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			// Throws for a source the retriever cannot open, and the finally block still releases
			// the retriever.
			mediaMetadataRetriever.setDataSource(dataSource);
			// With no arguments the retriever picks the frame itself, and the result can be null;
			// loadBitmap turns a null into an exception.
			return mediaMetadataRetriever.getFrameAtTime();
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception exception) {
				// release failures are ignored
			}
		}
	}


	static boolean isSamsung() {
		String manufacturer = android.os.Build.MANUFACTURER;
		// Lower-casing the name makes the match case-insensitive.
		return manufacturer.toLowerCase().contains("samsung");
	}

	@Override
	public Future<BitmapInfo> loadBitmap(final Context context, final Ion executor,
		final String id, final String inputUrl, final int requestedWidth, final int requestedHeight,
		final boolean isListView) {

		// Only "file" URLs are handled here; anything else returns null before any background work
		// starts.
		if (!inputUrl.startsWith("file"))
			return null;
		// The media type is looked up from the URL string, so a file whose name does not mark it
		// as video is declined with null.
		final MediaFile.MediaFileType info = MediaFile.getFileType(inputUrl);
		if (info == null || !MediaFile.isVideoFileType(info.fileType))
			return null;

		// The future is created and returned before any decoding, and the executor thread
		// completes it later.
		final SimpleFuture<BitmapInfo> task = new SimpleFuture<BitmapInfo>();
		Ion.getBitmapLoadExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// The file URL becomes a File through a URI, so only its path is passed to the
				// decoders below.
				File file = new File(URI.create(inputUrl));
				// Cancellation is checked only once, before decoding; a cancel that comes later
				// does not stop the work, and the future is still completed.
				if (task.isCancelled())
					return;

				try {
					Bitmap bm;
					// Manufacturers whose name contains "samsung", and API levels below 10, use
					// ThumbnailUtils MINI_KIND instead of the retriever.
					if (isSamsung() || Build.VERSION.SDK_INT < 10)
						bm = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
							MediaStore.Video.Thumbnails.MINI_KIND);
					else
						bm = createVideoThumbnail(file.getAbsolutePath());

					if (bm == null)
						throw new Exception("video bitmap failed to load");

					// Taken before scaling, so the size passed on is the source frame's.
					Point originalSize = new Point(bm.getWidth(), bm.getHeight());

					// scale down bitmaps that are much larger than requested
					if (bm.getWidth() > requestedWidth * 2
						&& bm.getHeight() > requestedHeight * 2) {
						// Example: a 1920x1080 frame with a 200x200 request is over twice as large
						// both ways; the smaller ratio (about 0.104) gives about 200x112.
						float ratioX = (float) requestedWidth / bm.getWidth();
						// Each ratio is computed in float, because integer division would give 0
						// for any frame larger than the request.
						float ratioY = (float) requestedHeight / bm.getHeight();
						float middleRatio = Math.min(ratioX, ratioY);

						// A requested size of 0 gives ratio 0, so scaling is skipped rather than
						// producing an empty bitmap.
						if (middleRatio != 0)
							bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * middleRatio),
								(int) (bm.getHeight() * middleRatio), true);
					}

					// The cache id and mime type come from the request and the file type, and the
					// size passed in is the frame's size before scaling.
					BitmapInfo bitmapInfo = new BitmapInfo(id,
						info.mimeType, bm, originalSize);

					// Every result is tagged LOADED_FROM_CACHE, whatever path made it.
					bitmapInfo.servedFrom = ResponseServedFrom.LOADED_FROM_CACHE;
					task.setComplete(bitmapInfo);
				} catch (OutOfMemoryError e) {
					// setComplete takes an Exception, so the error is wrapped; running out of
					// memory then fails this one future instead of ending the executor thread.
					task.setComplete(new Exception(e));
				} catch (Exception e) {
					task.setComplete(e);
				}
			}
		});
		// The caller gets a pending future; a URL that was declined returned null earlier, and no
		// work was queued for it.
		return task;
	}

}
