package com.sangcomz.fishbun.d;

/**
 * Stand-in for the image picker library's keys: m names the picked paths in the result.
 */
public class a_2 {
    public static final String m = "intent_path";
}
