/*
 * Turns a ScanItem into a styled QR code bitmap. render encodes the content with ZXing and sizes
 * whole-pixel modules to fit the requested size with a margin. It then paints in a fixed order, so
 * later layers cover earlier ones: background, finder cores chosen by partPosition, finder
 * outlines chosen by stylePosition, each dark module in the shape chosen by contentPosition, and
 * finally an optional centred logo. The static helpers each draw one shape onto the Canvas and
 * Paint that render passes in, and none keeps state between calls.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state: every member is static, and each call to render builds its own bitmap, canvas
 * and paints.
 */
public class QrCodeRenderer {

    /**
     * The size comes from size[0] and size[1], and content is encoded as UTF-8.
     */
    public static Bitmap render(ScanItem item) throws WriterException {
        // These are lower bounds, because a request smaller than the module matrix is widened to
        // the matrix size below.
        int width = item.size[0];
        int height = item.size[1];

        // 颜色解析
        int moduleColor = Color.parseColor(item.foregroundColor);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception leaves render before anything is drawn.
        int bgColor = Color.parseColor(item.backgroundColor);

        // 用 ZXing 生成精准矩阵
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is the highest error correction. It leaves the most redundancy for modules
        // hidden under the centred logo or altered by the shapes below. WriterException
        // propagates when the content fits no version.
        QRCode qrCode = Encoder.encode(item.content, ErrorCorrectionLevel.H, hints);
        // The matrix holds 1 for dark modules and 0 for light ones, with no quiet zone around it.
        // QR matrices are square, but width and height are still handled separately.
        ByteMatrix matrixObj = qrCode.getMatrix();

        int matrixWidth = matrixObj.getWidth();
        int matrixHeight = matrixObj.getHeight();

        qrCode.getVersion();

        // Clamping to the matrix size keeps moduleSize at least 1. A 10×10 request for a 25-module
        // code gives a 25×25 bitmap, quietModules 25 / 27 = 0 and moduleSize 25 / 25 = 1.
        int bitmapWidth = Math.max(matrixWidth, width);
        int bitmapHeight = Math.max(matrixHeight, height);
        // quietModules is the module size that a matrix two modules wider would get, and twice
        // that value is reserved as margin, roughly one module per side. For 500×500 and 25
        // modules, 500 / 27 = 18 and quiet = 36.
        int quietModules = Math.max(0, Math.min(bitmapWidth / (matrixWidth + 2), bitmapHeight / (matrixHeight + 2)));
        int quiet = quietModules * 2;

        // Taking the smaller axis keeps modules square, and integer division leaves the leftover
        // pixels unused. Continuing the example, 464 / 25 = 18, so the code is 450 pixels wide,
        // starts at (500 − 450) / 2 = 25 and ends at 475.
        int moduleSize = Math.min((bitmapWidth - quiet) / matrixWidth, (bitmapHeight - quiet) / matrixHeight);

        int codeWidth = moduleSize * matrixWidth;  //绘制范围
        int codeHeight = moduleSize * matrixHeight;

        int startX = (bitmapWidth - codeWidth) / 2;
        int startY = (bitmapHeight - codeHeight) / 2;
        int endX = startX + codeWidth;
        int endY = startY + codeHeight;

        // Half a module, rounded down (9 for 18-pixel modules). The finder distances and dot sizes
        // below are multiples of it.
        int radius = moduleSize / 2;


        // Circle modules vary their radius by up to ±25% using Math.random, so two renders of the
        // same item differ.
        double jitterStrength = 0.25;//抖动强度
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap, margin included, before any shape is drawn.
        bitmap.eraseColor(bgColor);
        Canvas canvas = new Canvas(bitmap);

        // Draws data modules, and also the partPosition 5 ovals, in the module colour.
        Paint drawPaint = new Paint();
        drawPaint.setColor(moduleColor);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setAntiAlias(true);

        Paint ballPaint = new Paint();
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setAntiAlias(true);


        //生成定位点遮罩
        BitMatrix finderMask = new BitMatrix(matrixWidth, matrixHeight);
        // A finder pattern is 7 modules wide, so its centre lies 3.5 modules (7 radii) in from the
        // code's edges. finderR, 1.5 modules, is the half-width of its 3×3 dark core. With
        // 18-pixel modules these values are 63 and 27 pixels.
        int finderOffset = radius * 7;
        int finderR = radius * 3;


        // Strokes are centred on the shape's edge, so a one-module width reaches half a module to
        // each side of it.
        Paint hollowPaint = new Paint();
        hollowPaint.setStyle(Paint.Style.STROKE);
        hollowPaint.setAntiAlias(true);
        // One module; it serves as the outline width and also as the corner radius in
        // stylePosition 4.
        float strokeWidth = moduleSize;
        hollowPaint.setStrokeWidth(strokeWidth);
        // With openEyesColor, finder cores take item.eye2Color and outlines take item.eye1Color.
        // Otherwise both follow the module colour.
        if (item.openEyesColor == true) {
            // eye1Color and eye2Color are parsed only in this branch, and a bad value throws like
            // the other colours.
            ballPaint.setColor(Color.parseColor(item.eye2Color));
            hollowPaint.setColor(Color.parseColor(item.eye1Color));
        } else {
            ballPaint.setColor(moduleColor);
            hollowPaint.setColor(moduleColor);
            }


        // partPosition chooses the finder core: 5 ovals, 2 circles, 0 squares, 1 rounded squares,
        // 4 a smaller square plus dots, and 3 dots only. The dots for 3 and 4 are drawn in the
        // module loop. Here the ovals have half-axes of 1.2 and 0.8 times finderR.
        if (item.partPosition == 5) {
            int cx = startX + finderOffset;
            int cy = startY + finderOffset;
            int halfWidth = (int) (finderR * 1.2);
            int halfHeight = (int)(finderR *0.8);
            RectF rect = new RectF(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            // Rotating about the centre and straight back tilts only this oval and leaves later
            // drawing unrotated. With 45° here and 135° for the other two, each oval's long axis
            // lies on the diagonal toward the code's centre.
            canvas.rotate(45, cx, cy);
            canvas.drawOval(rect, drawPaint);
            canvas.rotate(-45, cx, cy);

            cx = endX - finderOffset;
            cy = startY + finderOffset;
            rect = new RectF(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            canvas.rotate(135, cx, cy);
            canvas.drawOval(rect, drawPaint);
            canvas.rotate(-135, cx, cy);

            cx = startX + finderOffset;
            cy = endY - finderOffset;
            rect = new RectF(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
            canvas.rotate(135, cx, cy);
            canvas.drawOval(rect, drawPaint);
            canvas.rotate(-135, cx, cy);
        }

        // A radius of finderR makes each circle span the core's three-module width.
        if (item.partPosition==2){
            float cx = startX + finderOffset;
            float cy = startY + finderOffset;
            canvas.drawCircle(cx, cy, finderR, ballPaint);
            cx = endX - finderOffset;
            cy = startY + finderOffset;
            canvas.drawCircle(cx, cy, finderR, ballPaint);
            cx = startX + finderOffset;
            cy = endY - finderOffset;
            canvas.drawCircle(cx, cy, finderR, ballPaint);
        }

        if (item.partPosition==0) {
            // Corner radius 0 gives plain squares covering the 3×3 core.
            drawFinderRoundRects(endY, endX, startY, startX, finderOffset, finderR, 0, ballPaint, canvas);
        }

        if (item.partPosition==1) {
            // A corner radius of one module rounds the core's corners.
            drawFinderRoundRects(endY, endX, startY, startX, finderOffset, finderR, moduleSize, ballPaint, canvas);
        }

        if (item.partPosition==4) {
            // A half-width of finderR − radius is one module, so this draws a 2×2 square centred
            // on the core. The module loop then adds a dot on each of the nine core modules over
            // it.
            drawFinderRoundRects(endY, endX, startY, startX, finderOffset, finderR - radius, 0, ballPaint, canvas);
        }

        //二维码二次描边
        int frameR = radius * 6;
        // frameR is 3 modules. A one-module stroke centred on it covers 2.5 to 3.5 modules from
        // the centre, which is the finder's outer dark ring.
        if (item.stylePosition == 0) {
            // stylePosition chooses the finder outline: 0 a square ring, 1 a rounded ring, 4 a
            // rounded ring with one squared corner, and 2 a circle. With 3 the outline is drawn as
            // per-module dots in the module loop.
            drawFinderRoundRects(endY, endX, startY, startX, finderOffset, frameR, 0, hollowPaint, canvas);
        }

        if (item.stylePosition == 1) {
            drawFinderRoundRects(endY, endX, startY, startX, finderOffset, frameR, moduleSize, hollowPaint, canvas);
        }

        if (item.stylePosition == 4) {
            // 三个定位圆角矩形
            float cx = startX + finderOffset;
            float cy = startY + finderOffset;
            // The corner radius equals the stroke width, one module.
            canvas.drawRoundRect(new RectF(cx - frameR, cy - frameR, cx + frameR, cy + frameR), strokeWidth, strokeWidth, hollowPaint);
            cx = endX - finderOffset;
            canvas.drawRoundRect(new RectF(cx - frameR, cy - frameR, cx + frameR, cy + frameR), strokeWidth, strokeWidth, hollowPaint);
            cx = startX + finderOffset;
            cy = endY - finderOffset;
            canvas.drawRoundRect(new RectF(cx - frameR, cy - frameR, cx + frameR, cy + frameR), strokeWidth, strokeWidth, hollowPaint);

            // 三个定位点旁补充折线
            Path path = new Path();
            // lineX and lineY lie 6.5 modules in from the code's start, on the centre line of the
            // ring's right and bottom sides. Each L starts at the middle of one side, goes into
            // the ring corner that faces the code's centre and runs part way along the other side.
            // This restrokes that corner square over the rounded one.
            int lineX = startX + finderOffset * 2 - radius;
            int lineY = startY + finderOffset * 2 - radius;
            // 左上定位点
            path.moveTo(startX + finderOffset, lineY);
            path.lineTo(lineX, lineY);
            path.lineTo(lineX, startY + finderOffset - radius);
            // The Path keeps its earlier contours, so each drawPath strokes every L added so far,
            // not only the newest one.
            canvas.drawPath(path, hollowPaint);

            // 右上定位点
            path.moveTo(endX - finderOffset + radius, lineY);
            path.lineTo(endX - finderOffset * 2 + radius, lineY);
            path.lineTo(endX - finderOffset * 2 + radius, startY + finderOffset - radius);
            canvas.drawPath(path, hollowPaint);

            // 左下定位点
            path.moveTo(startX + finderOffset - radius, endY - finderOffset * 2 + radius);
            path.lineTo(lineX, endY - finderOffset * 2 + radius);
            path.lineTo(lineX, endY - finderOffset - radius);
            canvas.drawPath(path, hollowPaint);


            Paint whitePaint = new Paint();
            whitePaint.setStyle(Paint.Style.STROKE);
            whitePaint.setColor(Color.WHITE);
            whitePaint.setAntiAlias(true);
            whitePaint.setStrokeWidth(strokeWidth);


        }


        if (item.stylePosition ==2) {
            // 三个定位点外部圆圈
            float cx = startX + finderOffset;
            float cy = startY + finderOffset;
            // Circles of radius frameR, stroked one module wide, trace the finder's outer ring.
            canvas.drawCircle(cx, cy, frameR, hollowPaint);
            cx = endX - finderOffset;
            canvas.drawCircle(cx, cy, frameR, hollowPaint);
            cx = startX + finderOffset;
            cy = endY - finderOffset;
            canvas.drawCircle(cx, cy, frameR, hollowPaint);
        }


        // setRegion takes left, top, width and height, and these calls mark the three 7×7 finder
        // patterns. The loop then draws those modules only through the finder branch and never
        // with the data shape, so this must run before the loop.
        finderMask.setRegion(0, 0, 7, 7);
        finderMask.setRegion(matrixWidth - 7, 0, 7, 7);
        finderMask.setRegion(0, matrixHeight - 7, 7, 7);

        // 绘制每个模块
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrixObj.get(x, y) == 1) {
                    if (!finderMask.get(x, y)) {
                        // 星形模块
                        if (item.contentPosition == 2) {
                            int points = 3;
                            drawStarDot(x, y, startY, startX, moduleSize, points, canvas, drawPaint);
                        }
                        if (item.contentPosition == 3) {
                            int points = 4;
                            drawStarDot(x, y, startY, startX, moduleSize, points, canvas, drawPaint);
                        }
                        if (item.contentPosition == 4) {
                            int points = 5;
                            drawStarDot(x, y, startY, startX, moduleSize, points, canvas, drawPaint);
                        }
                        if (item.contentPosition == 6) {
                            int points = 6;
                            drawStarDot(x, y, startY, startX, moduleSize, points, canvas, drawPaint);
                        }


                        // 绘制五边形形模块
                        if (item.contentPosition == 5) {
                            int sides = 5;
                            drawRegularPolygon(x, y, startY, startX, moduleSize, sides, canvas, drawPaint);
                        }

                        // 绘制六边形模块
                        if (item.contentPosition == 7) {
                            int sides = 6;
                            drawRegularPolygon(x, y, startY, startX, moduleSize, sides, canvas, drawPaint);
                        }

                        // 绘制圆圈模块
                        if (item.contentPosition == 1) {
                            int cx = startX + x * moduleSize + radius;
                            int cy = startY + y * moduleSize + radius;
                            int dotRadius = radius;
                            if (jitterStrength != 0) {
                                double jitterX = (Math.random() - 0.5) * jitterStrength * 2;
                                // jitterX lies in [−0.25, 0.25), so a radius of 9 becomes anything
                                // from (int) 6.75 = 6 to 11 pixels. The centre does not move.
                                dotRadius = (int) (radius * (1 + jitterX));
                            }
                            canvas.drawCircle(cx, cy, dotRadius, drawPaint);
                        }


                        // 绘制方形模块（无圆角）
                        if (item.contentPosition == 0) {
                            drawRoundedModule(x, y, startX, startY, moduleSize, matrixObj, matrixWidth, matrixHeight, 0, canvas, drawPaint);
                        }

                        // 绘制圆角模块
                        if (item.contentPosition == 8) {
                            drawRoundedModule(x, y, startX, startY, moduleSize, matrixObj, matrixWidth, matrixHeight, radius * 1, canvas, drawPaint);
                        }

                        // 绘制更大圆角的模块
                        if (item.contentPosition == 9) {
                            // For 18-pixel modules this is (int) (9 × 1.5) = 13 pixels.
                            drawRoundedModule(x, y, startX, startY, moduleSize, matrixObj, matrixWidth, matrixHeight, (int) (radius * 1.5), canvas, drawPaint);
                        }

                    } else {
                        // Dark finder modules are either the 3×3 core or the 7×7 outer ring. The
                        // bounds below select the core: ring modules at offsets 0 and 6 fail them,
                        // and offsets 1 and 5 are light. For 25 modules the core columns are 2 to
                        // 4 and 20 to 22.
                        int px = startX + x * moduleSize;
                        int py = startY + y * moduleSize;

                        // 定位点中心 3x3 区域
                        if (x >= 1 && y >= 1 && x < matrixWidth - 1 && y < matrixHeight - 1
                                && (x < 6 || x > matrixWidth - 6) && (y < 6 || y > matrixHeight - 6)) {
                            if (item.partPosition == 3) {
                                // Draws the core as nine separate dots in ballPaint. For
                                // partPosition 4 these dots lie over the 2×2 square drawn earlier.
                                canvas.drawCircle(px + radius, py + radius, radius, ballPaint);
                            }
                            if (item.partPosition == 4) {
                                canvas.drawCircle(px + radius, py + radius, radius, ballPaint);
                            }
                        } else {
                            if (item.stylePosition == 3) {
                                // All the outlines were stroked before this loop, so switching
                                // hollowPaint to FILL here affects only these dots. The style
                                // stays FILL until render returns.
                                hollowPaint.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(px + radius, py + radius, radius, hollowPaint);
                            }

                        }


                    }
                }
            }
        }

        // The logo is drawn last so it covers the modules beneath it. If drawing throws, the
        // code bitmap is still returned, without the logo.
        if (item.logoBitmap != null) {
            try {


                // A second Canvas on the same bitmap, so the logo lands on top of the finished
                // code.
                Canvas logoCanvas = new Canvas(bitmap);

                int bgWidth = bitmap.getWidth();
                int bgHeight = bitmap.getHeight();

                int logoWidth = item.logoBitmap.getWidth();
                int logoHeight = item.logoBitmap.getHeight();


                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                rect.right = logoWidth;
                rect.bottom = logoHeight;

                // 30% of each side, about 9% of the area. The whole logo is stretched to the
                // bitmap's proportions, so its own aspect ratio is not kept. On 500×500 the box is
                // 150×150 at (175, 175).
                float scale = 0.3f; // 缩略图大小为背景的30%
                float targetW = bgWidth * scale;
                float targetH = bgHeight * scale;

                RectF rectf = new RectF();
                rectf.left = (bgWidth - targetW) / 2;
                rectf.top = (bgHeight - targetH) / 2;
                rectf.right = rectf.left + targetW;
                rectf.bottom = rectf.top + targetH;

                Paint logoPaint = new Paint();
                logoCanvas.drawBitmap(item.logoBitmap, rect, rectf, logoPaint);
            } catch (Exception e) {
            }
        }

        return bitmap;
    }


    /**
     * 绘制三个定位点（带圆角的圆角矩形）
     */
    public static void drawFinderRoundRects(int bottom, int right, int starty, int startx, int finderOffset, int finderR, int radius, Paint brush, Canvas canvas) {
        // The three centres sit finderOffset in from the top-left, top-right and bottom-left
        // corners of the code area, the corners where QR places finders. Each square reaches
        // finderR to either side, and radius sets its corner rounding, with 0 giving sharp
        // corners. A FILL brush draws a solid square and a STROKE brush draws an outline. The
        // arguments arrive as bottom, right, top, left.
        float cx = startx + finderOffset;
        float cy = starty + finderOffset;
        canvas.drawRoundRect(new RectF(cx - finderR, cy - finderR, cx + finderR, cy + finderR), radius, radius, brush);
        // The top-right square reuses the top-left cy.
        cx = right - finderOffset;
        canvas.drawRoundRect(new RectF(cx - finderR, cy - finderR, cx + finderR, cy + finderR), radius, radius, brush);
        cx = startx + finderOffset;
        cy = bottom - finderOffset;
        canvas.drawRoundRect(new RectF(cx - finderR, cy - finderR, cx + finderR, cy + finderR), radius, radius, brush);
    }

    /**
     * startY is the top pixel offset of the code. The first vertex is at the top centre, and the
     * rest follow every 360/sides degrees. Vertices are truncated to whole pixels.
     */
    public static void drawRegularPolygon(int matrixX, int matrixY, int startY, int startX, int moduleSize, int sides, Canvas canvas, Paint paint) {
        // py is the module's top edge and equals centerY − r, so the first vertex (centerX, py) is
        // the one the loop would give for i = 0.
        int py = startY + matrixY * moduleSize;
        int r = (moduleSize) / 2; // 半径为模块的一半
        double angle = 2 * Math.PI / sides;
        Path path = new Path();
        int centerX = startX + matrixX * moduleSize + moduleSize / 2;
        int centerY = startY + matrixY * moduleSize + moduleSize / 2;
        path.moveTo(centerX, py);
        for (int i = 1; i < sides; i++) {
            // Angles start at −90°, which points straight up because y grows downward, and step
            // clockwise. For a hexagon on an 18-pixel module (r = 9), the second vertex at −30°
            // truncates to about (centerX + 7, centerY − 5).
            double theta = i * angle - Math.PI / 2;
            int px = (int) (centerX + r * Math.cos(theta));
            int dy = (int) (centerY + r * Math.sin(theta));
            path.lineTo(px, dy);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws one module as a square whose corners are rounded only where they stick out. For a dark
     * module, a corner is outer when both adjoining neighbours and the diagonal one are light or
     * off the matrix. An isolated module gets four rounded corners, while one with a dark right
     * neighbour keeps its right corners square so the two join flush. For a light module, it fills
     * the concave sliver in each corner whose two adjoining neighbours are dark, rounding the
     * inside of an L. Radius 0 gives plain squares.
     */
    public static void drawRoundedModule(int x, int y, int startX, int startY, int moduleSize, ByteMatrix matrix, int matrixWidth, int matrixHeight,
                                         int radius, Canvas canvas, Paint paint) {

        int px = startX + x * moduleSize;
        int py = startY + y * moduleSize;
        int right = px + moduleSize;
        int bottom = py + moduleSize;

        // 邻居判断
        boolean darkLeft = (x - 1 >= 0 && matrix.get(x - 1, y) == 1);
        // As in darkLeft, the bounds test comes first, so get never reads outside the matrix and a
        // neighbour past the edge counts as light.
        boolean darkTop = (y - 1 >= 0 && matrix.get(x, y - 1) == 1);
        boolean darkRight = (x + 1 < matrixWidth && matrix.get(x + 1, y) == 1);
        boolean darkBottom = (y + 1 < matrixHeight && matrix.get(x, y + 1) == 1);
        if (matrix.get(x, y) == 1) {
            // 判断四角是否为外角（即四角对应方向都为白）
            boolean topLeftOuter = !darkTop && !darkLeft && !(x - 1 >= 0 && y - 1 >= 0 && matrix.get(x - 1, y - 1) == 1);
            boolean topRightOuter = !darkTop && !darkRight && !(x + 1 < matrixWidth && y - 1 >= 0 && matrix.get(x + 1, y - 1) == 1);
            boolean bottomRightOuter = !darkBottom && !darkRight && !(x + 1 < matrixWidth && y + 1 < matrixHeight && matrix.get(x + 1, y + 1) == 1);
            boolean bottomLeftOuter = !darkBottom && !darkLeft && !(x - 1 >= 0 && y + 1 < matrixHeight && matrix.get(x - 1, y + 1) == 1);

            Path path = new Path();
            // 左上角
            if (topLeftOuter) {
                // Arc angles are in degrees, clockwise from the positive x axis: −180 is the
                // oval's left point, −90 its top, 0 its right and 90 its bottom. With forceMoveTo
                // false, each arc stays in the same contour as the sides drawn by lineTo.
                path.moveTo(px, py + radius);
                path.arcTo(new RectF(px, py, px + radius * 2, py + radius * 2), -180, 90, false);
            } else {
                // At a square corner the outline starts at the module's top-left pixel.
                path.moveTo(px, py);
            }
            // 右上角
            if (topRightOuter) {
                path.lineTo(right - radius, py);
                path.arcTo(new RectF(right - radius * 2, py, right, py + radius * 2), -90, 90, false);
            } else {
                path.lineTo(right, py);
            }
            // 右下角
            if (bottomRightOuter) {
                path.lineTo(right, bottom - radius);
                path.arcTo(new RectF(right - radius * 2, bottom - radius * 2, right, bottom), 0, 90, false);
            } else {
                path.lineTo(right, bottom);
            }
            // 左下角
            if (bottomLeftOuter) {
                path.lineTo(px + radius, bottom);
                path.arcTo(new RectF(px, bottom - radius * 2, px + radius * 2, bottom), 90, 90, false);
            } else {
                path.lineTo(px, bottom);
            }
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // 白色模块，在两侧邻居都为黑的角上绘制内圆角

            // 左上角
            if (darkTop && darkLeft) {
                Path path = new Path();
                // The outline runs up the left edge to the corner and along the top edge. It then
                // follows the arc back counterclockwise (negative sweep) from its top point to its
                // left point, enclosing the sliver between the corner and the quarter circle.
                path.moveTo(px, py + radius);
                path.lineTo(px, py);
                path.lineTo(px + radius, py);
                path.arcTo(new RectF(px, py, px + radius * 2, py + radius * 2), -90, -90, false);

                path.close();
                canvas.drawPath(path, paint);
            }
            // 右上角
            if (darkTop && darkRight) {
                Path path = new Path();
                // The other three corners repeat the same sliver, each starting its arc where the
                // previous line ended.
                path.moveTo(right - radius, py);
                path.lineTo(right, py);
                path.lineTo(right, py + radius);
                path.arcTo(new RectF(right - radius * 2, py, right, py + radius * 2), 0, -90, false);

                path.close();
                canvas.drawPath(path, paint);
            }
            // 右下角
            if (darkBottom && darkRight) {
                Path path = new Path();
                path.moveTo(right, bottom - radius);
                path.lineTo(right, bottom);
                path.lineTo(right - radius, bottom);
                path.arcTo(new RectF(right - radius * 2, bottom - radius * 2, right, bottom), 90, -90, false);

                path.close();
                canvas.drawPath(path, paint);
            }
            // 左下角
            if (darkBottom && darkLeft) {
                Path path = new Path();
                path.moveTo(px + radius, bottom);
                path.lineTo(px, bottom);
                path.lineTo(px, bottom - radius);
                path.arcTo(new RectF(px, bottom - radius * 2, px + radius * 2, bottom), 180, -90, false);

                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    public static void drawStarDot(int matrixX, int matrixY, int startY, int startX, int moduleSize, int points, Canvas canvas, Paint paint) {
        // Alternates outer vertices at radius moduleSize/2 with inner ones at moduleSize/4, each
        // inner vertex halfway between two outer ones, for 2 × points vertices in all. For five
        // points on an 18-pixel module, outerR is 9 and innerR is 4, outer vertices fall every 72°
        // from −90°, and inner ones fall at −54°, 18° and so on.
        int py = startY + matrixY * moduleSize;
        int outerR = (moduleSize) / 2;  // 外部半径（和方形点正方形对齐）
        int innerR = (moduleSize) / 4;  // 内部半径（决定凹程度）
        double angle = 2 * Math.PI / points;
        Path path = new Path();
        double halfAngle = angle / 2;
        double firstInnerAngle = halfAngle - Math.PI / 2;

        int centerX = startX + matrixX * moduleSize + moduleSize / 2;
        int centerY = startY + matrixY * moduleSize + moduleSize / 2;

        // 从顶部外顶点开始
        path.moveTo(centerX, py);
        // The first inner vertex is added before the loop because moveTo already placed the first
        // outer one. The loop then adds outer and inner vertex i for i = 1 to points − 1, and
        // close returns to the top.
        path.lineTo((int) (centerX + innerR * Math.cos(firstInnerAngle)), (int) (centerY + innerR * Math.sin(firstInnerAngle)));
        for (int i = 1; i < points; i++) {
            double outerAngle = i * angle - Math.PI / 2;
            int outerX = (int) (centerX + outerR * Math.cos(outerAngle));
            int outerY = (int) (centerY + outerR * Math.sin(outerAngle));
            path.lineTo(outerX, outerY);

            double innerAngle = i * angle + halfAngle - Math.PI / 2;
            int innerX = (int) (centerX + innerR * Math.cos(innerAngle));
            int innerY = (int) (centerY + innerR * Math.sin(innerAngle));
            path.lineTo(innerX, innerY);
        }
        path.close();
        canvas.drawPath(path, paint);
    }


}
