/*
 * Converts Android bitmaps between forms: it downsizes to a pixel budget, encodes to and decodes
 * from Base64, tints, loads resources at a set size, fits into a target size by ImageView scale
 * type, and clips to a rounded rectangle with a border. The bitmap-returning methods build new
 * bitmaps with createBitmap, createScaledBitmap or a Canvas. Several of them return their input,
 * or null, from early checks. fromResource chains decode, scale and tint, and the menu icon
 * variants pass it a fixed size. No state is kept between calls.
 */
package com.sollanex.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class Bitmaps {
    /**
     * Scales only when width times height exceeds maxTotalPixels; smaller bitmaps come back as the
     * same instance.
     */
    @Nullable
    public static Bitmap resize(@Nullable Bitmap bitmap, int maxTotalPixels) {
        return resize(bitmap, maxTotalPixels, false);
    }

    /**
     * Picks one uniform scale so the area lands near maxTotalPixels with the aspect ratio kept:
     * newWidth = sqrt(max × ratio), and newHeight = newWidth / ratio, so their product is max.
     * Example: 4000×3000 with a budget of 1,200,000 has ratio 1.333 and newWidth sqrt(1,600,000) ≈
     * 1265, so the scale is 0.316 and the result is about 1265×949. With forceResize the same
     * formula runs for small bitmaps too, so they can be enlarged.
     */
    @Nullable
    public static Bitmap resize(@Nullable Bitmap bitmap, int maxTotalPixels,boolean forceResize) {
        if (bitmap == null) {
            return null;
        }

        // Doubles keep the ratio and the area product free of integer division and int overflow.
        double width = bitmap.getWidth();
        double height = bitmap.getHeight();
        double aspectRatio = width / height;

        if (width * height > maxTotalPixels || forceResize) {
            double newWidth = Math.sqrt(maxTotalPixels * aspectRatio);
            double scale = newWidth / width;

            Matrix matrix = new Matrix();
            matrix.postScale((float) scale, (float) scale);

            // The region is the whole bitmap mapped through the scale matrix; filter false samples
            // pixels without smoothing.
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    (int) width,
                    (int) height,
                    matrix,
                    false
            );
        }

        return bitmap;
    }

    @NotNull
    public static String toDataUrl(@Nullable Bitmap bitmap) {
        return toDataUrl(bitmap, null);
    }

    /**
     * Compresses at quality 100 and returns bare Base64 with no data: prefix; Base64.DEFAULT wraps
     * the output with line breaks. Without an explicit format, bitmaps with alpha go to PNG to
     * keep transparency and the rest go to JPEG. A null bitmap, or any exception, yields an empty
     * string.
     */
    @NotNull
    public static String toDataUrl(@Nullable Bitmap bitmap, @Nullable Bitmap.CompressFormat compressFormat) {
        if (bitmap == null) {
            return "";
        } else {
            String dataUrl = "";
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                if (compressFormat != null) {
                    bitmap.compress(compressFormat, 100, byteArrayOutputStream);
                } else if (bitmap.hasAlpha()) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                }

                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                dataUrl = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return dataUrl;
        }
    }

    /**
     * Accepts either bare Base64 or a data URL. When the text contains "base64", only the segment
     * after the first "base64," is decoded, so "data:image/png;base64,iVBOR…" decodes from
     * "iVBOR". Invalid Base64 is caught and logged, and bytes that are not an image leave the
     * result null.
     */
    @Nullable
    public static Bitmap fromDataUrl(@Nullable String dataUrl) {
        if (dataUrl == null || Objects.equals(dataUrl, "")) {
            return null;
        }

        Bitmap bitmap = null;
        String base64Image = dataUrl;

        if (dataUrl.contains("base64")) {
            base64Image = dataUrl.split("base64,", -1)[1];
        }

        try {
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The SRC_IN colour filter replaces every pixel's colour with the given colour and keeps the
     * source alpha, so the shape is filled solid and transparent areas stay transparent.
     */
    @NotNull
    public static Bitmap tint(@NotNull Bitmap bitmap, @ColorInt int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        return result;
    }

    /**
     * A tint of 0 means no tint in fromResource.
     */
    @Nullable
    public static Bitmap fromResourceAsMenuIcon(@NotNull Context context, int bitmapResId) {
        return fromResourceAsMenuIcon(context, bitmapResId, 0);
    }

    /**
     * The value of Functions.dpToPx(context, 24.0) becomes the target length of the longer side in
     * fromResource.
     */
    @Nullable
    public static Bitmap fromResourceAsMenuIcon(@NotNull Context context, int bitmapResId, @ColorInt int tintColor) {
        return fromResource(context, bitmapResId, Functions.dpToPx(context, 24.0), tintColor);
    }

    /**
     * Size 0 and tint 0 keep the decoded dimensions and colours, although createScaledBitmap still
     * runs at the same size.
     */
    @Nullable
    public static Bitmap fromResource(@NotNull Context context, int bitmapResId) {
        return fromResource(context, bitmapResId, 0, 0);
    }

    /**
     * When size is positive, the longer side becomes size and the other side comes from the aspect
     * ratio, truncated. Example: 200×100 with size 48 has ratio 2 and gives 48×24, while 100×200
     * gives 24×48. A tintColor of 0 is read as no tint, so fully transparent black cannot be
     * applied. A null decode, or a zero side, is returned unchanged.
     */
    @Nullable
    public static Bitmap fromResource(@NotNull Context context, int bitmapResId, int size, @ColorInt int tintColor) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId);

        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            int reqWidth = bitmap.getWidth();
            int reqHeight = bitmap.getHeight();

            if (size > 0) {
                // A ratio of 1 or more means width is the longer side or the sides are equal.
                if (aspectRatio >= 1) {
                    reqWidth = size;
                    reqHeight = (int) ((float) size / aspectRatio);
                } else {
                    reqWidth = (int) ((float) size * aspectRatio);
                    reqHeight = size;
                }
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);

            if (tintColor != 0) {
                bitmap = tint(bitmap, tintColor);
            }
        }

        return bitmap;
    }

    /**
     * Renders into a new reqWidth×reqHeight ARGB_8888 bitmap placed according to the scale type.
     * Null in gives null, a zero-sized bitmap comes back unchanged, and an immutable bitmap gives
     * null. MATRIX or a null type draws nothing, leaving a transparent result.
     */
    @Nullable
    public static Bitmap scale(
            @Nullable Bitmap bitmap,
            int reqWidth,
            int reqHeight,
            ImageView.ScaleType scaleType
    ) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }

        if (!bitmap.isMutable()) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        double aspectRatio = (double) bitmapWidth / (double) bitmapHeight;

        // A positive diff means the source is larger: CENTER draws at -diff/2, so a 300-wide
        // source in 200 lands at x = -50 and shows columns 50 to 249, while smaller sources get
        // transparent margins.
        int widthDiff = bitmapWidth - reqWidth;
        int heightDiff = bitmapHeight - reqHeight;

        Bitmap srcBitmap = bitmap;
        Bitmap dstBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        // Matching densities stops drawBitmap from rescaling the source by the ratio of canvas
        // density to bitmap density.
        canvas.setDensity(srcBitmap.getDensity());

        if (scaleType == ImageView.ScaleType.CENTER) {
            canvas.drawBitmap(
                    srcBitmap,
                    -widthDiff / 2,
                    -heightDiff / 2,
                    null
            );
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Compares the scale ratios and fits the axis needing the larger scale exactly, then
            // derives the other from the aspect ratio. The centred draw below then trims any
            // overflow equally on both sides.
            if ((double) reqWidth / bitmapWidth >= (double) reqHeight / bitmapHeight) {
                srcBitmap = Bitmap.createScaledBitmap(
                        srcBitmap,
                        reqWidth,
                        (int) ((double) reqWidth / aspectRatio),
                        false
                );
            } else {
                // Example: 400×200 into 100×100 gives ratios 0.25 and 0.5, so height governs. The
                // source scales to 200×100 and is drawn at x = -50, trimming 50 px from each side.
                srcBitmap = Bitmap.createScaledBitmap(
                        srcBitmap,
                        (int) ((double) reqHeight * aspectRatio),
                        reqHeight,
                        false
                );
            }

            int scaledWidth = srcBitmap.getWidth();
            int scaledHeight = srcBitmap.getHeight();

            canvas.drawBitmap(
                    srcBitmap,
                    -(scaledWidth - reqWidth) / 2,
                    -(scaledHeight - reqHeight) / 2,
                    null
            );
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // The smaller ratio governs, so the whole image fits and any leftover stays
            // transparent. Example: 400×200 into 100×100 gives 0.25 ≤ 0.5, so the source scales to
            // 100×50 and is drawn at y = 25, leaving 25 px bands above and below.
            if ((double) reqWidth / bitmapWidth <= (double) reqHeight / bitmapHeight) {
                srcBitmap = Bitmap.createScaledBitmap(
                        srcBitmap,
                        reqWidth,
                        (int) ((double) reqWidth / aspectRatio),
                        false
                );
            } else {
                srcBitmap = Bitmap.createScaledBitmap(
                        srcBitmap,
                        (int) ((double) reqHeight * aspectRatio),
                        reqHeight,
                        false
                );
            }

            int scaledWidth = srcBitmap.getWidth();
            int scaledHeight = srcBitmap.getHeight();

            canvas.drawBitmap(
                    srcBitmap,
                    -(scaledWidth - reqWidth) / 2,
                    -(scaledHeight - reqHeight) / 2,
                    null
            );
        } else if (
                scaleType == ImageView.ScaleType.FIT_CENTER ||
                scaleType == ImageView.ScaleType.FIT_END ||
                scaleType == ImageView.ScaleType.FIT_START ||
                scaleType == ImageView.ScaleType.FIT_XY
        ) {
            // setRectToRect maps the full source onto the target. CENTER, START and END keep the
            // aspect ratio and align the result to the middle, top-left or bottom-right, while
            // FILL stretches each axis on its own.
            RectF src = new RectF(0, 0, bitmapWidth, bitmapHeight);
            RectF dist = new RectF(0, 0, reqWidth, reqHeight);

            Matrix matrix = new Matrix();

            if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                matrix.setRectToRect(src, dist, Matrix.ScaleToFit.CENTER);
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                matrix.setRectToRect(src, dist, Matrix.ScaleToFit.END);
            } else if (scaleType == ImageView.ScaleType.FIT_START) {
                matrix.setRectToRect(src, dist, Matrix.ScaleToFit.START);
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                matrix.setRectToRect(src, dist, Matrix.ScaleToFit.FILL);
            }

            canvas.drawBitmap(
                    srcBitmap,
                    matrix,
                    null
            );
        } else if (scaleType == ImageView.ScaleType.MATRIX) {

        }

        return dstBitmap;
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap clipped to a rounded rectangle and strokes a
     * border along the edge. A cornerSize of 0 or less skips clipping and draws a plain
     * rectangular border. Null in gives null, a zero size returns the input, and an immutable
     * bitmap gives null.
     */
    @Nullable
    public static Bitmap round(@Nullable Bitmap bitmap, double cornerSize, int cornerStrokeSize, int cornerStrokeColor) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }

        if (!bitmap.isMutable()) {
            return null;
        }

        double cornerRadius;
        float halfWidth;
        float halfHeight;

        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Path path = new Path();
        RectF rect = new RectF();
        // This paint is used only for the border; the clip and the bitmap draw use none.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(cornerStrokeColor);
        paint.setStrokeWidth(cornerStrokeSize);
        paint.setStyle(Paint.Style.STROKE);

        Canvas canvas = new Canvas(dstBitmap);
        canvas.setDensity(bitmap.getDensity());

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int canvasMinSize = Math.min(canvasWidth, canvasHeight);
        int canvasMaxSize = Math.max(canvasWidth, canvasHeight);
        int correctedCornerStrokeSize = cornerStrokeSize;

        // Caps the border inset at half the shorter side so the inset outline cannot turn inside
        // out; for example, a 100×60 bitmap with stroke 40 gets 30.
        if (correctedCornerStrokeSize > canvasMinSize / 2) {
            correctedCornerStrokeSize = canvasMinSize / 2;
        }

        cornerRadius = cornerSize;

        // Values up to 1 are a fraction of the half size, larger values are pixels
        if (cornerSize <= 1) {
            // Example: 200×100 with cornerSize 0.5 gives 100 × 0.5 / 2 = 25 px, cornerSize 30
            // stays 30 px, and 80 exceeds 50 and becomes 50.
            cornerRadius = canvasMinSize * cornerSize / 2;
        } else if (cornerSize > canvasMinSize / 2d) {
            cornerRadius = canvasMinSize / 2f;
        }

        if (cornerRadius > canvasMinSize / 2f) {
            cornerRadius = canvasMinSize / 2f;
        }

        // The path uses centre-origin coordinates, so these are the distances from the centre to
        // where each straight edge meets a corner arc; 200×100 with radius 25 gives 75 and 25.
        halfWidth = (float) canvasWidth / 2f - (float) cornerRadius;
        halfHeight = (float) canvasHeight / 2f - (float) cornerRadius;

        double startAngle;
        double sweepAngle = 90;
        PointF vertexPoint = new PointF();

        // Traces clockwise from the middle of the left edge. Each arc sweeps 90° within a square
        // of side 2×radius around its corner centre, starting at 180° (top-left), 270°, 0° and
        // 90°. arcTo links each arc's start to the previous point with a straight edge.
        if (cornerSize > 0) {
            path.rewind();

            path.moveTo(
                    -(float) canvasWidth / 2f,
                    0
            );

            path.lineTo(
                    -(float) canvasWidth / 2f,
                    -halfHeight
            );

            startAngle = 180;
            vertexPoint.set(
                    -(float) canvasWidth / 2f + (float) cornerRadius,
                    -(float) canvasHeight / 2f + (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadius,
                    vertexPoint.y - (float) cornerRadius,
                    vertexPoint.x + (float) cornerRadius,
                    vertexPoint.y + (float) cornerRadius
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    halfWidth,
                    -(float) canvasHeight / 2f
            );

            startAngle = 270;
            vertexPoint.set(
                    halfWidth,
                    -(float) canvasHeight / 2f + (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadius,
                    vertexPoint.y - (float) cornerRadius,
                    vertexPoint.x + (float) cornerRadius,
                    vertexPoint.y + (float) cornerRadius
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    (float) canvasWidth / 2f,
                    halfHeight
            );

            startAngle = 0;
            vertexPoint.set(
                    (float) canvasWidth / 2 - (float) cornerRadius,
                    (float) canvasHeight / 2 - (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadius,
                    vertexPoint.y - (float) cornerRadius,
                    vertexPoint.x + (float) cornerRadius,
                    vertexPoint.y + (float) cornerRadius
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    -halfWidth,
                    (float) canvasHeight / 2f
            );

            startAngle = 90;

            vertexPoint.set(
                    -(float) canvasWidth / 2f + (float) cornerRadius,
                    (float) canvasHeight / 2 - (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadius,
                    vertexPoint.y - (float) cornerRadius,
                    vertexPoint.x + (float) cornerRadius,
                    vertexPoint.y + (float) cornerRadius
            );

            path.arcTo(rect, (float) startAngle, (float) sweepAngle);
            path.close();

            // The origin moves to the centre to match the path, and the bitmap is drawn back at
            // its original place. The clip stays active for the border drawn next.
            canvas.save();
            canvas.translate((float) canvasWidth / 2f, (float) canvasHeight / 2f);
            canvas.clipPath(path);

            canvas.drawBitmap(
                    bitmap,
                    -(float) canvasWidth / 2f,
                    -(float) canvasHeight / 2f,
                    null
            );


            // Create corner stroke; the arcs share the centres of the clip corners

            final double cornerRadiusAdj = cornerRadius - correctedCornerStrokeSize / 2f;

            // The border runs half the capped stroke width inside the clip outline, with its arc
            // radius reduced by the same amount; for example, radius 25 and stroke 10 give edges
            // inset 5 px and arcs of radius 20.
            path.rewind();

            path.moveTo(
                    -(float) canvasWidth / 2f + correctedCornerStrokeSize / 2f,
                    0
            );

            path.lineTo(
                    -(float) canvasWidth / 2f + correctedCornerStrokeSize / 2f,
                    -halfHeight
            );

            startAngle = 180;
            vertexPoint.set(
                    -(float) canvasWidth / 2f + (float) cornerRadius,
                    -(float) canvasHeight / 2f + (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadiusAdj,
                    vertexPoint.y - (float) cornerRadiusAdj,
                    vertexPoint.x + (float) cornerRadiusAdj,
                    vertexPoint.y + (float) cornerRadiusAdj
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    halfWidth,
                    -(float) canvasHeight / 2f + correctedCornerStrokeSize / 2f
            );

            startAngle = 270;
            vertexPoint.set(
                    halfWidth,
                    -(float) canvasHeight / 2f + (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadiusAdj,
                    vertexPoint.y - (float) cornerRadiusAdj,
                    vertexPoint.x + (float) cornerRadiusAdj,
                    vertexPoint.y + (float) cornerRadiusAdj
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    (float) canvasWidth / 2f - correctedCornerStrokeSize / 2f,
                    halfHeight
            );

            startAngle = 0;
            vertexPoint.set(
                    halfWidth,
                    (float) canvasHeight / 2f - (float) cornerRadius
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadiusAdj,
                    vertexPoint.y - (float) cornerRadiusAdj,
                    vertexPoint.x + (float) cornerRadiusAdj,
                    vertexPoint.y + (float) cornerRadiusAdj
            );
            path.arcTo(rect, (float) startAngle, (float) sweepAngle);

            path.lineTo(
                    -halfWidth,
                    (float) canvasHeight / 2f - correctedCornerStrokeSize / 2f
            );

            startAngle = 90;

            vertexPoint.set(
                    -(float) canvasWidth / 2f + (float) cornerRadius,
                    halfHeight
            );
            rect.set(
                    vertexPoint.x - (float) cornerRadiusAdj,
                    vertexPoint.y - (float) cornerRadiusAdj,
                    vertexPoint.x + (float) cornerRadiusAdj,
                    vertexPoint.y + (float) cornerRadiusAdj
            );

            path.arcTo(rect, (float) startAngle, (float) sweepAngle);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // No clip is set, so the whole bitmap is copied and the border is a rectangle inset by
            // half the capped stroke width.
            canvas.save();
            canvas.translate((float) canvasWidth / 2f, (float) canvasHeight / 2f);

            canvas.drawBitmap(
                    bitmap,
                    -(float) canvasWidth / 2f,
                    -(float) canvasHeight / 2f,
                    null
            );

            // Create corner stroke
            path.rewind();

            rect.set(
                    -(float) canvasWidth / 2f + correctedCornerStrokeSize / 2f,
                    -(float) canvasHeight / 2f + correctedCornerStrokeSize / 2f,
                    (float) canvasWidth / 2f - correctedCornerStrokeSize / 2f,
                    (float) canvasHeight / 2f - correctedCornerStrokeSize / 2f
            );
            path.addRect(rect, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        return dstBitmap;
    }
}
