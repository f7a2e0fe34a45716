/*
 * Draws a fixed-size HSV color picker on a 500×640 canvas: a hue strip, a saturation/value square,
 * five preset swatches and an OK button. The current color lives in the hue, saturation and value
 * fields. Every input path (a touch on the strip or square, a swatch tap, setColor) recomputes the
 * marker positions, hueColor, selectedColor and buttonBorderColor from those fields and then
 * invalidates. The square's bitmap depends on hue, so it is rebuilt whenever hue changes, and
 * onDraw only reads this state. Releasing a touch on OK hands selectedColor to the listener.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Called from onTouchEvent with no null check when OK is released, so it has to be assigned
     * before the user can tap OK.
     */
    protected OnColorSelectedListener listener;

    protected int selectedColor;
    // Begin attributes
    private Paint paint;
    private Bitmap hueBitmap;
    private Bitmap satValBitmap;
    private float hueX;
    private int hueColor;
    private int buttonBorderColor;
    private float pickerX;
    private float pickerY;
    /**
     * The hue strip is 400 px wide starting at x=50, and hue maps linearly onto it, so x=250 is
     * hue 180.
     */
    private RectF hueRect = new RectF(50, 150, 450, 200);
    /**
     * The square is 430×265 px. The x position gives saturation from 0 on the left to 1 on the
     * right, and the y position gives value from 1 at the top to 0 at the bottom.
     */
    private RectF satValRect = new RectF(35, 240, 465, 505);
    private float markerRadius = 25f;
    /**
     * The rects and swatches are placed in fixed pixels that match the 500×640 size set in
     * onMeasure. None of them overlap, so a touch hits at most one region.
     */
    private RectF okRect = new RectF(200, 545, 300, 625);
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * constructing context here.
     */
    private Swatch[] swatches = new Swatch[]{
            new Swatch(75, 75, 40, ImageUtils.getColor(getContext(),R.color.color5)),
            new Swatch(162.5f, 75, 40, ImageUtils.getColor(getContext(),R.color.color1)),
            new Swatch(250, 75, 40, ImageUtils.getColor(getContext(),R.color.color4)),
            new Swatch(337.5f, 75, 40, ImageUtils.getColor(getContext(),R.color.color2)),
            new Swatch(425, 75, 40, ImageUtils.getColor(getContext(),R.color.color3)),
    };

    /**
     * Starts at hue 180 with saturation and value 0. The initial selection is therefore black, and
     * the picker sits at the square's bottom-left corner (35, 505).
     */
    private float hue = 180;
    private float saturation;
    private float value;
    // End of attributes

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Builds a 361×1 strip with one color per whole hue degree from 0 to 360, each at full
     * saturation and value, blended by a gradient. onDraw stretches it into hueRect.
     */
    private Bitmap createHueBitmap() {
        Bitmap bmp = Bitmap.createBitmap(361, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        int[] hue = new int[361];
        float[] hsv = new float[3];
        hsv[1] = 1f;
        hsv[2] = 1f;
        for (int h = 0; h <= 360; h++) {
            hsv[0] = h;
            hue[h] = Color.HSVToColor(0xff, hsv);
        }

        // With null positions, the 361 colors are spaced evenly across the 361-pixel width.
        Shader shader = new LinearGradient(0, 0, 361, 0, hue, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(0, 0, 361, 1, paint);

        return bmp;
    }

    /**
     * Renders a 101×101 square for one hue. Each row is a horizontal gradient of saturation from 0
     * to 1 in 0.01 steps, and rows step down from value 1 at the top in 0.01 steps.
     */
    private Bitmap createSatValBitmap(float hue) {
        Bitmap bmp = Bitmap.createBitmap(101, 101, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        float[] hsv = new float[3];
        hsv[0] = hue;

        int y = 0;
        for (float v = 1; v >= 0; v -= 0.01) {
            hsv[2] = v;
            int[] sat = new int[101];
            int x = 0;
            for (float s = 0; s <= 1; s += 0.01) {
                hsv[1] = s;
                sat[x++] = Color.HSVToColor(0xff, hsv);
            }

            // The shader is replaced for each row because each row has its own color array and y
            // offset.
            Shader shader = new LinearGradient(0, y, 101, y, sat, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, y, 101, y + 1, paint);

            y++;
        }

        return bmp;
    }

    /**
     * Derives all drawn state from the initial hue, saturation and value. It must run before the
     * first onDraw, since the bitmaps are created here.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Set up a default Paint object
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        hueBitmap = createHueBitmap();
        satValBitmap = createSatValBitmap(hue);

        // For hue 180: 180 × 400 / 360 + 50 = 250.
        hueX = hue * hueRect.width() / 360 + hueRect.left;

        pickerX = saturation * satValRect.width() + satValRect.left;
        pickerY = (1 - value) * satValRect.height() + satValRect.top;

        // hueColor is the pure hue at full saturation and value, used to fill the hue marker.
        float[] hsv = new float[]{hue, 1f, 1f};
        hueColor = Color.HSVToColor(0xff, hsv);

        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        selectedColor = Color.HSVToColor(0xff, hsv);

        // The OK button's border is the selected color with its value lowered by 0.3 and clamped
        // at 0, so value 0.8 gives 0.5 and value 0.2 gives 0.
        double hueBorderColor = hsv[2] - 0.3;
        hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
        hsv[2] = (float) hueBorderColor;
        buttonBorderColor = Color.HSVToColor(0xff, hsv);

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Always reports 500×640 whatever the parent allows, matching the fixed pixel coordinates of
     * every drawn element.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = 500;
        int heightSize = 640;

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Each marker is a white disc of radius 35 with a radius-25 disc of its color on top, which
     * leaves a 10 px white ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(hueBitmap, null, hueRect, paint);
        canvas.drawBitmap(satValBitmap, null, satValRect, paint);

        // The shared Paint carries style, width and color from one draw to the next, so each block
        // sets all three before drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        canvas.drawCircle(hueX, (hueRect.top + hueRect.bottom) / 2, markerRadius + 10, paint);
        paint.setColor(hueColor);
        canvas.drawCircle(hueX, (hueRect.top + hueRect.bottom) / 2, markerRadius, paint);

        paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        canvas.drawCircle(pickerX, pickerY, markerRadius + 10, paint);
        paint.setColor(selectedColor);
        canvas.drawCircle(pickerX, pickerY, markerRadius, paint);

        paint.setColor(selectedColor);
        canvas.drawRoundRect(okRect, 5, 5, paint);
        paint.setTextSize(34);
        float textWidth = paint.measureText("OK");
        Paint.FontMetrics textHeight = paint.getFontMetrics();
        paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        // The baseline is the button's vertical center minus half of (ascent + descent). Ascent is
        // negative, so this puts the middle of the glyphs on the center line.
        canvas.drawText("OK", (okRect.left + okRect.right) / 2 - textWidth / 2, (okRect.top + okRect.bottom) / 2 - (textHeight.ascent + textHeight.descent) / 2, paint);

        // A second pass strokes the outline and the text in the darker border color over the
        // filled button.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(buttonBorderColor);
        canvas.drawRoundRect(okRect, 5, 5, paint);
        canvas.drawText("OK", (okRect.left + okRect.right) / 2 - textWidth / 2, (okRect.top + okRect.bottom) / 2 - (textHeight.ascent + textHeight.descent) / 2, paint);

        for (Swatch swatch : swatches) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(swatch.color);
            canvas.drawCircle(swatch.x, swatch.y, swatch.radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(swatch.borderColor);
            canvas.drawCircle(swatch.x, swatch.y, swatch.radius, paint);
        }
    }

    /**
     * The hue and square branches run on down, move and up events, so dragging updates the color
     * continuously. OK and the swatches react only on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (hueRect.contains(x, y)) {
            hueX = x;
            // Inverse of the hueX mapping: x=150 gives 360 × 100 / 400 = 90.
            hue = 360 * (x - hueRect.left) / hueRect.width();

            float[] hsv = new float[]{hue, 1f, 1f};
            hueColor = Color.HSVToColor(0xff, hsv);

            hsv[0] = hue;
            hsv[1] = saturation;
            hsv[2] = value;
            selectedColor = Color.HSVToColor(0xff, hsv);

            double hueBorderColor = hsv[2] - 0.3;
            hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
            hsv[2] = (float) hueBorderColor;
            buttonBorderColor = Color.HSVToColor(0xff, hsv);

            // The square shows colors for the current hue, so it has to be regenerated after the
            // hue changes.
            satValBitmap = createSatValBitmap(hue);
            invalidate();
        }
        if (satValRect.contains(x, y)) {
            pickerX = x;
            pickerY = y;
            saturation = (x - satValRect.left) / satValRect.width();
            // RectF.contains excludes the right and bottom edges, so touches yield saturation in
            // [0, 1) and value in (0, 1].
            value = 1 - (y - satValRect.top) / satValRect.height();

            float[] hsv = new float[]{hue, saturation, value};
            selectedColor = Color.HSVToColor(0xff, hsv);

            double hueBorderColor = hsv[2] - 0.3;
            hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
            hsv[2] = (float) hueBorderColor;
            buttonBorderColor = Color.HSVToColor(0xff, hsv);

            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (okRect.contains(x, y)) {
                listener.onColorSelected(selectedColor);
            } else {
                // A swatch tap converts the swatch's RGB color back to HSV and resyncs all derived
                // state the same way setColor does.
                for (Swatch swatch : swatches) {
                    if (swatch.contains(x, y)) {
                        selectedColor = swatch.color;
                        float[] hsv = new float[3];
                        Color.RGBToHSV(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor), hsv);
                        hue = hsv[0];
                        saturation = hsv[1];
                        value = hsv[2];
                        hueX = hue * hueRect.width() / 360 + hueRect.left;
                        pickerX = saturation * satValRect.width() + satValRect.left;
                        pickerY = (1 - value) * satValRect.height() + satValRect.top;
                        hsv[0] = hue;
                        hsv[1] = 1f;
                        hsv[2] = 1f;
                        hueColor = Color.HSVToColor(0xff, hsv);
                        hsv[0] = hue;
                        hsv[1] = saturation;
                        hsv[2] = value;
                        double hueBorderColor = hsv[2] - 0.3;
                        hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
                        hsv[2] = (float) hueBorderColor;
                        buttonBorderColor = Color.HSVToColor(0xff, hsv);
                        satValBitmap = createSatValBitmap(hue);
                        invalidate();
                    }
                }
            }
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that drive dragging and the OK and swatch release checks.
        return true;
    }

    /**
     * Moves the picker to any color. The HSV state comes from the red, green and blue channels
     * only, while selectedColor keeps the argument as passed.
     */
    public void setColor(int selectedColor) {
        float[] hsv = new float[3];
        this.selectedColor = selectedColor;

        Color.RGBToHSV(Color.red(this.selectedColor), Color.green(this.selectedColor), Color.blue(this.selectedColor), hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];

        hueX = hue * hueRect.width() / 360 + hueRect.left;
        pickerX = saturation * satValRect.width() + satValRect.left;
        pickerY = (1 - value) * satValRect.height() + satValRect.top;

        hsv[0] = hue;
        hsv[1] = 1f;
        hsv[2] = 1f;
        hueColor = Color.HSVToColor(0xff, hsv);

        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        double hueBorderColor = hsv[2] - 0.3;
        hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
        hsv[2] = (float) hueBorderColor;
        buttonBorderColor = Color.HSVToColor(0xff, hsv);

        satValBitmap = createSatValBitmap(hue);
        invalidate();

    }

    /**
     * Round preset button whose borderColor is its color with value lowered by 0.2, clamped at 0.
     */
    private static class Swatch {
        protected float x;
        protected float y;
        protected float radius;
        protected int color;
        protected int borderColor;

        Swatch(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;

            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
            double hueBorderColor = hsv[2] - 0.2;
            hueBorderColor = hueBorderColor < 0 ? 0 : hueBorderColor;
            hsv[2] = (float) hueBorderColor;
            borderColor = Color.HSVToColor(0xff, hsv);
        }

        /**
         * Hit test by squared distance, so points exactly on the circle count as inside.
         */
        public boolean contains(float x, float y) {
            return (x - this.x) * (x - this.x) + (y - this.y) * (y - this.y) <= radius * radius;
        }
    }

    /**
     * Receives the selected color when OK is released.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
