/*
 * Stores both sources and checks neither, so nothing here makes sure exactly one is set; the
 * caller decides which one to read.
 */
package com.alrovio.womensuits.modelWoman;

/**
 * A sticker shown either from a drawable id or from an image URL or file path.
 */
public class StickerModelWoman {
    private int sticker;
    private String stickerImage;

    public StickerModelWoman(int sticker, String stickerImage) {
        this.sticker = sticker;
        this.stickerImage = stickerImage;
    }

    public int getSticker() {
        return sticker;
    }

    public String getStickerImage() {
        return stickerImage;
    }
}
