/*
 * Draws its image as a circle scaled to fit the view, with an optional ring around it. init reads
 * the ring flag, thickness, tint and image alpha from the RoungImageView attributes and builds the
 * ring paint only when a ring is wanted. draw takes the bitmap from the current drawable, paints
 * it through a shader into an oval shape and then strokes the ring. setAlpha changes the image
 * alpha and redraws.
 */
package com.soltavan.travel.cityselector.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltavan.travel.R;

public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    // 描边宽度
    private int mStrokeWidth;
    // 描边的颜色
    private int mStrokeColor;
    // 是否描边
    private boolean mHasStroke = false;
    // 是否为夜间模式
    private boolean mNightMode = false;

    /**
     * Null unless drawRing is true; draw only uses it under the same flag.
     */
    private Paint mStrokePaint;

    /**
     * Default for the roundAlpha attribute, and replaced by setAlpha.
     */
    private int mAlpha = 255;

    /**
     * Alpha applied to the circular image only; the ring paint keeps its own.
     */
    private int mImageAlpha;

    private void init(Context context, AttributeSet attrs,
                      int defStyle) {

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RoungImageView, defStyle, 0);
        // Field initializers have already run, so the alpha default is 255.
        mHasStroke = array.getBoolean(R.styleable.RoungImageView_drawRing, false);
        // Thickness is read even when no ring is drawn, and draw still insets the image by it on
        // every side.
        mStrokeWidth = array.getDimensionPixelOffset(R.styleable.RoungImageView_ringThickness, 0);
        mStrokeColor = array.getColor(R.styleable.RoungImageView_ringTint, Color.BLACK);
        mImageAlpha = array.getInt(R.styleable.RoungImageView_roundAlpha, mAlpha);
        array.recycle();

        if (mHasStroke) {
            mStrokePaint = new Paint();

            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setDither(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            mStrokePaint.setColor(mStrokeColor);
        }

    }

    /**
     * Overrides draw without calling super, so the ImageView's own drawing and background are
     * replaced by the circle. Any failure, such as a drawable that is null or not a
     * BitmapDrawable, is caught and printed, and nothing is drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            Bitmap mBitMap = ((BitmapDrawable) getDrawable()).getBitmap();
            ShapeDrawable mShapeDrawable = new ShapeDrawable(
                    new OvalShape());
            BitmapShader mBitmapShader = new BitmapShader(mBitMap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShapeDrawable.getPaint().setShader(mBitmapShader);

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // 直径应该是宽度与高度较小的一方（要适中显示）
            int diameter = Math.min(viewWidth - (mStrokeWidth * 2),
                    viewHeight - (mStrokeWidth * 2));
            // 计算出图片的缩放情况
            int width = mBitMap.getWidth();
            int height = mBitMap.getHeight();
            int value = Math.min(width, height);
            Matrix m = new Matrix();

            // Scaling by the shorter side lets the bitmap cover the whole circle. Example: a
            // 100x80 view with stroke 4 gives diameter min(92, 72) = 72; a 200x300 bitmap gives
            // value 200 and scale 0.36, so it becomes 72x108.
            float scale = (float) diameter / value;
            m.postScale(scale, scale);
            mBitmapShader.setLocalMatrix(m);

            // The oval sits one stroke width in from the top and left; with the numbers above its
            // bounds run from 4,4 to 76,76.
            mShapeDrawable.setBounds(mStrokeWidth, mStrokeWidth,
                    mStrokeWidth + diameter, mStrokeWidth + diameter);
            mShapeDrawable.setAlpha(mImageAlpha);
            mShapeDrawable.draw(canvas);

            if (mHasStroke) {
                // A stroke straddles its path, so subtracting one full width and halving gives a
                // radius whose outer edge meets the shorter side: min(100, 80) = 80, minus 4 is
                // 76, radius 38, and the stroke covers 36 to 40 from the centre.
                int circleDiameter = Math.min(viewWidth, viewHeight)
                        - (mStrokeWidth);
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                        circleDiameter / 2.0f, mStrokePaint);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Both alpha fields take the new value; invalidate makes draw apply it to the image.
        mAlpha = alpha;
        mImageAlpha = alpha;
        invalidate();
    }

}
