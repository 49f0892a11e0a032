/*
 * Draws a pickaxe with a mask bitmap over it, composited in an offscreen buffer so the mask paints
 * only where the pickaxe is opaque. The buffer is then drawn with the view's alpha, times the
 * alpha of any running animation. setShinePosition moves the mask vertically and redraws.
 */
package evderix.idleclicker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import evderix.idleclicker.R;

public class MaskedImageView extends ImageView {
    private Bitmap pickaxeBitmap;
    private Bitmap maskBitmap;
    private float progress;
    private float maskOffsetY;
    private float alpha;
    private Transformation transformation;
    private Paint finalPaint;
    private Paint srcAtopPaint;
    private Paint srcPaint;
    private Bitmap buffer;
    private Canvas canvas;

    // constructor
    public MaskedImageView(Context context) {
        this (context, null);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        this.pickaxeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pickaxe);
        this.maskBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask);
        this.progress = 1.0f;
        this.maskOffsetY = 1.0f;
        this.alpha = 1.0f;
        this.transformation = null;
        this.srcAtopPaint = new Paint();
        this.srcAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        this.srcPaint = new Paint();
        this.srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.finalPaint = new Paint();
        this.finalPaint.setFilterBitmap(true);

        // Created once and reused on every draw; it has the pickaxe's pixel size and is drawn at
        // the top-left corner at that size.
        this.buffer = Bitmap.createBitmap(this.pickaxeBitmap.getWidth(), this.pickaxeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.buffer);

        this.transformation = new Transformation();
    }

    @Override
    public float getAlpha() {
        return super.getAlpha();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The && chain stops at the first false, so getTransformation runs only for a started,
        // unfinished animation, filling transformation with its current alpha.
        boolean animating = getAnimation() != null && getAnimation().hasStarted() && !getAnimation().hasEnded() &&
            getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        if (animating && this.transformation != null) {
            this.alpha = this.getAlpha() * this.transformation.getAlpha();
            // Invalidating during an animation keeps onDraw being called each frame, so the fade
            // goes on.
            this.invalidate();
        } else {
            this.alpha = this.getAlpha();
            if (this.getVisibility() == View.INVISIBLE || this.getVisibility() == View.GONE)
                this.alpha = 0;
        }

        this.finalPaint.setAlpha((int)(this.alpha * 255));
        // An alpha of 0.5 gives a paint alpha of (int)(127.5) = 127; a fully transparent result
        // skips all drawing.
        if (this.finalPaint.getAlpha() == 0) return;

        // the mask is laid over the pickaxe at a height set by progress
        this.maskOffsetY = this.progress * (this.pickaxeBitmap.getHeight() + 40) - 20;

        // SRC replaces the buffer's old frame with the pickaxe; SRC_ATOP then draws the mask only
        // over the pickaxe's opaque pixels and keeps its alpha.
        this.canvas.drawBitmap(this.pickaxeBitmap, 0, 0, this.srcPaint);
        this.canvas.drawBitmap(this.maskBitmap, 0, this.maskOffsetY, this.srcAtopPaint);
        canvas.save();
        canvas.drawBitmap(this.buffer, 0, 0, this.finalPaint);
        canvas.restore();
    }

    /**
     * Set by the "shinePosition" animation that OreMine.buy starts: moves the mask and redraws.
     */
    public void setShinePosition(float position) {
        this.progress = position;
        this.invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
