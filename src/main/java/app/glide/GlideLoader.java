/*
 * Loads image URLs into an ImageView through Glide and falls back to a drawable resource when the
 * URL is empty or the load fails. The three load methods all lead to loadImageWithRadius. When the
 * URL load fails, Glide switches to the request from buildRequest, which loads the resource and
 * applies RoundedCornersTransform. The corner radius passed in is multiplied by the system display
 * density to get pixels.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class GlideLoader {
    //默认圆角
    public static int defaultCornerRadius = 15;

    //Glide图片加载
    public static void loadImage(Context context, ImageView view, String url) {
        // Passes 0 as the placeholder, so an empty URL leaves the view untouched.
        loadImageWithRadius(context, view, url, 0, defaultCornerRadius);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, @DrawableRes int placeholder) {
        loadImageWithRadius(context, view, url, placeholder, defaultCornerRadius);
    }

    /**
     * Only the error fallback carries centerCrop and the rounding transform; the URL image itself
     * is loaded with Glide's default options.
     */
    public static void loadImageWithRadius(Context context, ImageView view, String url, @DrawableRes int placeholder, int cornerRadius) {
        if (TextUtils.isEmpty(url)) {
            //加载默认图片
            if (view != null && placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        // Glide.with(context) ties the request to that context's lifecycle, and error() starts the
        // placeholder request only if the URL load fails.
        Glide.with(context).load(url).error(buildRequest(context, placeholder, cornerRadius)).into(view);
    }

     //构建 Glide 请求
    public static RequestBuilder<Drawable> buildRequest(Context context, @DrawableRes int res, int cornerRadius) {
        return Glide.with(context).load(res).apply(new RequestOptions().centerCrop().transform(new RoundedCornersTransform(context, cornerRadius)));
    }


    /**
     * 设置圆角
     */
    public static class RoundedCornersTransform extends BitmapTransformation {

        /**
         * Each instance keeps its own radius, in pixels.
         */
        public float cornerRadius;

        /**
         * The context argument is not read; the radius is scaled by the system display density, so
         * 15 at density 3.0 gives 45 px.
         */
        public RoundedCornersTransform(Context context, int radius) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            cornerRadius = density * radius;
        }

        /**
         * Draws the source through a BitmapShader as one rounded rectangle on an ARGB_8888 bitmap
         * of the same size, so pixels outside the corner arcs are not painted. A null source
         * yields null.
         */
        public Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            //从缓存中获取bitmap
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //缓存中获取不到新创建一个bitmap
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Anti-aliasing smooths the curved corner edges.
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            return result;
        }

        /**
         * The output keeps the input bitmap's size whatever outWidth and outHeight request.
         */
        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }

    }
}
