/*
 * Shows a network-loaded image cropped to a circle: each non-null bitmap given to setImageBitmap
 * is redrawn by getCircularBitmap onto a transparent canvas of the same size, then set as a
 * BitmapDrawable built with the stored context's resources.
 */
package com.renbevo.speaking.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/***
 * ImageView 원형으로 가공
 */
public class CircularNetworkImageView extends NetworkImageView {

    Context mContext;
    public CircularNetworkImageView(Context context) {
        super(context);
        mContext = context;
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        mContext = context;
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored, so whatever drawable is already shown stays.
        if (bm == null) return;

        Bitmap bitmap = getCircularBitmap(bm);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        setImageDrawable(bitmapDrawable);
    }

    public Bitmap getCircularBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        Canvas canvas = new Canvas(output);

        // The circle's diameter is the shorter side: for a 200x120 bitmap, w is 120, the circle
        // fills (0,0) to (120,120), and the rest of the output stays transparent.
        int w = bitmap.getWidth();
        if(bitmap.getWidth() > bitmap.getHeight()){
            w = bitmap.getHeight();
        }
        final Paint paint = new Paint();
        final Rect rect = new Rect(0,0,w,w);
        final RectF rectF = new RectF(rect);
        // Integer division happens before the float conversion, so w = 101 gives a radius of 50.0;
        // a square with corner radius equal to half its side is drawn as a circle.
        final float roundPx = w / 2;

        paint.setAntiAlias(true);
        paint.setShader(shader);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }
}
