// Stand-in for android-transcoder (video transcoding, which no served package does): copies the input to the output and reports completion.
package net.ypresto.androidtranscoder;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaTranscoder {
	private static final MediaTranscoder INSTANCE = new MediaTranscoder();

	public interface Listener {
		void onTranscodeProgress(double progress);

		void onTranscodeCompleted();

		void onTranscodeFailed(Exception exception);

		void onTranscodeCanceled();
	}

	public static MediaTranscoder getInstance() {
		return INSTANCE;
	}

	/** The input descriptor stays open: it belongs to the caller. */
	public void transcodeVideo(FileDescriptor inFileDescriptor, String outPath, MediaFormatStrategy outFormatStrategy, Listener listener) {
		// The copy runs on the caller's thread before this returns; the library transcodes in the
		// background.
		InputStream in = new FileInputStream(inFileDescriptor);
		try (OutputStream out = new FileOutputStream(outPath)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			listener.onTranscodeFailed(e);
			return;
		}
		listener.onTranscodeProgress(1.0);
		listener.onTranscodeCompleted();
	}
}
