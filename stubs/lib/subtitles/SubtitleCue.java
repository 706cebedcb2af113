package subtitles;

/**
 * Stand-in for a subtitle cue of the SRT library VideoActivity was built with (the library itself
 * can't be told and no registry serves it): one timed caption.
 */
public class SubtitleCue {
    /** The caption's text, as HTML. */
    public String text;
}
