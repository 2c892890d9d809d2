package app.image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Implementations need not wrap a real view. SizedImageAware returns null from getWrappedView and
 * never reports itself collected. A width or height of 0 or less makes defineTargetSize fall back
 * to the maximum image size.
 */
public interface ImageAware {

    /**
     * Sets bitmap to image view.
     *
     * @param bitmap Bitmap which should be set to image view
     * @return <b>true</b> - if bitmap was set successfully; <b>false</b> - if image view references to null
     */
    boolean setImageBitmap(Bitmap bitmap);

    /**
     * Sets drawable to image view.
     *
     * @param drawable Drawable which should be set to image view
     * @return <b>true</b> - if drawable was set successfully; <b>false</b> - if image view references to null
     */
    boolean setImageDrawable(Drawable drawable);

    /**
     * Return scale type
     * @return ViewScaleType
     */
    ViewScaleType getScaleType();

    /**
     * @return Image behavior specific width (in pixels). Parameter can be ignored if you have own algorithm of
     * target image size determining. <br />
     * Returning 0 means that width will be determined automatically
     */
    int getWidth();

    /**
     * @return Image behavior specific height (in pixels). Parameter can be ignored if you have own algorithm of
     * target image size determining. <br />
     * Returning 0 means that height will be determined automatically
     */
    int getHeight();

    /**
     * @return Returns wrapped view.
     */
    View getWrappedView();

    /**
     * @return <b>true</b> - if view is collected by GC
     */
    boolean isCollected();

    /**
     * @return View id
     */
    int getId();
}
