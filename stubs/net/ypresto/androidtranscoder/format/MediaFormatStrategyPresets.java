// Stand-in for android-transcoder's MediaFormatStrategyPresets (video transcoding, not served here): the stand-in transcoder does not re-encode.
package net.ypresto.androidtranscoder.format;

public class MediaFormatStrategyPresets {
	public static MediaFormatStrategy createAndroid720pStrategy(int videoBitrate, int audioBitrate, int audioChannels) {
		// The arguments are ignored here; the library's strategy encodes 720p with them.
		return new MediaFormatStrategy() {
		};
	}
}
