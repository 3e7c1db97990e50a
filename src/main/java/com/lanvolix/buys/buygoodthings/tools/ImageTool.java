/*
 * Decodes a drawable resource and returns a copy of the same size with rounded corners.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/***
 * Description:图片圆角
 */
public class ImageTool {

    public static Bitmap fillet(Context context, int resId, int radius) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source image only inside the rounded rectangle, so the corners
        // outside it stay transparent in the ARGB output. radius is in pixels. Example: radius 10
        // on a 100x100 image cuts a 10-pixel arc at each corner.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
