package com.brirofen.desireal;

/**
 * One child of the database's "desireal" node, as RecyclerAdapter shows it in a row.
 */
public class ListingModel {
    public String title;
    public String shortDescription;
    public String category;
    public String imageUrl;
    public String guideUrl;

    // The database creates the model with this constructor before it sets the fields.
    public ListingModel() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGuideUrl() {
        return guideUrl;
    }
}
