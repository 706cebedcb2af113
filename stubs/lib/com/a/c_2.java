package com.a;

/**
 * Stand-in for a subtitle track of the SRT library VideoActivity was built with (obfuscated as
 * com.a.c_2; the library itself can't be told and no registry serves it). VideoActivity only
 * declares a field of this type, so it has no members.
 */
public class c_2 {
}
