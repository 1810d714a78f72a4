package com.elvifen.fba.ssriders.input;

/**
 * The game's key mapping. The input layer only creates it.
 */
public final class KeyMapper {
}
