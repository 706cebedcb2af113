package subtitles;

/**
 * Stand-in for a subtitle track of the SRT library VideoActivity was built with (the library
 * itself can't be told and no registry serves it). VideoActivity only declares a field of this
 * type, so it has no members.
 */
public class SubtitleTrack {
}
