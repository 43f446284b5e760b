/*
 * Glide bitmap transformation that redraws the image into a same-size ARGB_8888 bitmap, inset by
 * borderWidth on every side, and strokes a frame around it in borderColor or black. The target
 * bitmap comes from Glide's pool when one is free. The result is returned wrapped in a pool-backed
 * resource.
 */
package com.cyvino.communicator.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class ImagePreviewBorederClass implements Transformation<Bitmap> {

    public BitmapPool bitmapPool;
    public int cornerType;
    public int borderWidth;
    public String borderColor;

    public ImagePreviewBorederClass(Context context, int cornerType, int border,String hexcolor, int orientation) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cornerType = cornerType;
        borderWidth=border;
        borderColor = hexcolor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {

    }

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT,
        BORDER
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Right and bottom limits of the inset image area. Example: a 1000×800 source with
        // borderWidth 10 gives 990 and 790.
        float width1 = width-borderWidth;
        float height1 = height-borderWidth;
        Bitmap bitmap = this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        if(borderColor!= null)
        {
            // Expects a form Color.parseColor accepts, such as #RRGGBB; other strings make it
            // throw IllegalArgumentException.
            paint2.setColor(Color.parseColor(borderColor));
        } else {
            paint2.setColor(Color.BLACK);
        }


        // Height is checked first. A height of 790 gives a stroke of 15 whatever the width; a
        // height of 400 with a width of 650 gives 20; anything smaller gives 5.
        if (height1>=500)
        {
            paint2.setStrokeWidth(15);
        } else if(width1>=600)
        {
            paint2.setStrokeWidth(20);
        } else {
            paint2.setStrokeWidth(5);
        }


        RectF newrect = new RectF(borderWidth,borderWidth,width1,height1);
        // The shader draws the source in its own coordinates, so the image is cropped to the inset
        // area, not scaled.
        canvas.drawRect(newrect, paint);
        // Shifted by half the border width using integer division; with 10 the frame spans (5,5)
        // to (995,795).
        RectF border = new RectF(0+borderWidth / 2, 0+borderWidth / 2, width1 +(borderWidth / 2), height1+(borderWidth / 2));
        canvas.drawRect(border,paint2);
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, this.bitmapPool);
    }
}
