/*
 * Computes how far to shrink an image. computeSampleSize picks an integer subsampling factor for a
 * source and target size, computeImageScale picks a float scale, and defineTargetSize takes the
 * target from an ImageAware clamped to a maximum. The sample size is then capped by
 * computeMaxSampleSize against sMaxBitmapSize, which is set once when the class loads.
 */
package app.image.util;

import android.opengl.GLES10;

import app.image.aware.ImageAware;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import javax.microedition.khronos.opengles.GL10;

public final class ImageSizeUtils {


    public static ImageSize sMaxBitmapSize;



    // max bitmap size follows the GL max texture size, at least 2048
    static {
        // The query writes into this one-element array; if it reports less than 2048, for example
        // 0, the 2048 floor applies.
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxSideLength = Math.max(maxTextureSize[0], 2048);
        sMaxBitmapSize = new ImageSize(maxSideLength, maxSideLength);
    }


    /**
     * For source 4000x3000 and target 1000x1000, FIT_INSIDE yields 2 in power-of-two mode and
     * max(4,3)=4 otherwise, while CROP yields 2 and min(4,3)=3. The plain-division branches need
     * positive target sides, since integer division by zero throws.
     */
    public static int computeSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        int scale = 1;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    int halfWidth = srcWidth / 2;
                    int halfHeight = srcHeight / 2;
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
                }
                break;
        }

        // A target larger than the source makes plain division give 0, which is raised to 1 here.
        if (scale < 1) {
            scale = 1;
        }
        scale = computeMaxSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);

        return scale;
    }

    /**
     * For 4000x3000 into 1000x1000, FIT_INSIDE fits the width to 1000x750 and returns 0.25, while
     * CROP fits the height to 1333x1000 and returns about 0.333. Without stretch, a source already
     * within the target keeps scale 1.
     */
    public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();

        final float widthScale = (float) srcWidth / targetWidth;
        final float heightScale = (float) srcHeight / targetHeight;

        int destWidth;
        int destHeight;
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthScale);
        } else {
            destWidth = (int) (srcWidth / heightScale);
            destHeight = targetHeight;
        }

        float scale = 1;
        if ((!stretch && destWidth < srcWidth && destHeight < srcHeight) || (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }
        return scale;
    }


    /**
     * Raises the scale until both reduced sides fit; 8192x4096 with a 2048 limit goes 1, 2, 4 when
     * doubling and 1, 2, 3, 4 when stepping by one.
     */
    public static int computeMaxSampleSize(int srcWidth, int srcHeight, int scale, boolean powerOf2Scale) {
        int maxWidth = sMaxBitmapSize.getWidth();
        int maxHeight = sMaxBitmapSize.getHeight();

        while ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) {
            if (powerOf2Scale) {
                scale *= 2;
            } else {
                scale++;
            }
        }

        return scale;
    }

    public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize maxImageSize) {
        int width = imageAware.getWidth();
        // Zero or negative sizes take the maximum; with maximum 1080, width 0 or 2000 gives 1080
        // and width 500 stays 500.
        width = width <= 0 ? maxImageSize.getWidth() : Math.min(width, maxImageSize.getWidth());
        int height = imageAware.getHeight();
        height = height <= 0 ? maxImageSize.getHeight() : Math.min(height, maxImageSize.getHeight());
        return new ImageSize(width, height);
    }
}
