package com.sangcomz.fishbun.define;

/**
 * Stand-in for the image picker library's keys: INTENT_PATH names the picked paths in the result.
 */
public class Define {
    public static final String INTENT_PATH = "intent_path";
}
