/*
 * Builds the 91 names sticker0 through sticker90 in order, as a new list on each call.
 */
package com.solrevel.photoframe;

import java.util.ArrayList;

public class StickerNames {
    public static ArrayList<String> buildStickerNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i <= 90; i++) {
            arrayList.add("sticker" + i);
        }
        return arrayList;
    }
}
