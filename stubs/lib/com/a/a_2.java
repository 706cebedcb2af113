package com.a;

/**
 * Stand-in for a subtitle cue of the SRT library VideoActivity was built with (obfuscated as
 * com.a.a_2; the library itself can't be told and no registry serves it): one timed caption.
 */
public class a_2 {
    /** The caption's text, as HTML. */
    public String c;
}
