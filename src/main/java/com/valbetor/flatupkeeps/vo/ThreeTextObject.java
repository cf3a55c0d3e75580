/*
 * Immutable value: all four fields are final and set only by the constructor, so a row built for
 * the list cannot change afterwards. The getters return the strings as passed, null included.
 */
package com.valbetor.flatupkeeps.vo;

/**
 * One help-admin row: three texts and the circle value ("null" or "H" for a letter circle, else
 * the avatar's image name).
 */
public class ThreeTextObject {
    private final String mText1;
    private final String mText2;
    private final String mText3;
    private final String circle;

    public ThreeTextObject(String text1, String text2, String text3, String circle) {
        this.mText1 = text1;
        this.mText2 = text2;
        this.mText3 = text3;
        this.circle = circle;
    }

    public String getmText1() {
        return this.mText1;
    }

    public String getmText3() {
        return this.mText3;
    }

    public String getCircle() {
        return this.circle;
    }
}
