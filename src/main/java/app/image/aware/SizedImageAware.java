/*
 * Describes an image target by a fixed size and scale type alone. Both setters accept any image
 * without drawing it and report success, there is no wrapped view, and it never reports itself as
 * collected.
 */
package app.image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class SizedImageAware implements ImageAware{

    public final ViewScaleType scaleType;
    public final ImageSize targetSize;


    public SizedImageAware(ImageSize targetSize, ViewScaleType scaleType) {
        this.targetSize = targetSize;
        this.scaleType = scaleType;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public int getWidth() {
        return targetSize.getWidth();
    }

    @Override
    public int getHeight() {
        return targetSize.getHeight();
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getId() {
        // The id is Object's identity hash, so it follows the instance rather than its size or
        // scale type.
        return super.hashCode();
    }
}
