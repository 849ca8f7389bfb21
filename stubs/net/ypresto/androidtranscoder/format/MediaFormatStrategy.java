// Stand-in for android-transcoder's MediaFormatStrategy (video transcoding, not served here): the stand-in transcoder does not re-encode, so a strategy carries nothing.
package net.ypresto.androidtranscoder.format;

public interface MediaFormatStrategy {
}
