/*
 * Each value is set once through the constructor, which takes the five arguments in field order.
 * With no setters, a page cannot change after it is built; a caller needing a different page
 * creates a new object.
 */
package com.lannotro.nutrition.serializeable;

/**
 * One intro page: texts, image resource and which of its buttons show.
 */
public class IntroSliderData {
    private String title;
    private String description;
    /**
     * The caller passes this int in and it is returned as given; nothing here checks it.
     */
    private int image;
    private boolean haveSkip;
    private boolean haveButton;

    public IntroSliderData(String title, String description, int image, boolean haveSkip, boolean haveButton) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.haveSkip = haveSkip;
        this.haveButton = haveButton;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public boolean isHaveSkip() {
        return haveSkip;
    }

    public boolean isHaveButton() {
        return haveButton;
    }
}
