/*
 * Lists five density buckets, each scaling both axes by the same factor; for XXHDPI, 10 units
 * across become 30 pixels.
 */
package app.common;

/**
 * Screen density buckets and the pixels per density unit of each, across and down.
 */
public enum DensityBucket {
    MDPI(1f, 1f),
    HDPI(1.5f, 1.5f),
    XHDPI(2f, 2f),
    XXHDPI(3f, 3f),
    XXXHDPI(4f, 4f);

    public final float widthUnit;
    public final float heightUnit;

    DensityBucket(float widthUnit, float heightUnit) {
        this.widthUnit = widthUnit;
        this.heightUnit = heightUnit;
    }
}
