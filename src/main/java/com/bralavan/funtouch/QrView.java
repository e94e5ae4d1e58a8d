/*
 * Draws the scanner overlay over the camera preview on each frame. It masks everything outside the
 * framing rectangle and plots candidate result points, scaled from preview to view coordinates, at
 * two sizes over two frames. It then asks for a redraw of the frame area 80 ms later, so the
 * overlay keeps refreshing while both sizes are known.
 */
package com.bralavan.funtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.Iterator;
import java.util.List;

import com.google.zxing.ResultPoint;

public class QrView extends ViewfinderView {

    public QrView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        float density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Updates framingRect and previewSize first. If either is still null, nothing is drawn and
        // no redraw is posted from here.
        refreshSizes();
        Rect scanRect = this.framingRect;
        Size previewSize = this.previewSize;
        if (scanRect != null) {
            if (previewSize != null) {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                Paint paint = this.paint;
                paint.setColor(maskColor);
                int scannerTop = scanRect.top;
                // The four rectangles are the full-width strip above the frame, the strip left of
                // it, the strip right of it and the full-width strip below it. The +1 offsets keep
                // the frame's inclusive right and bottom edges unmasked: with left=100 and
                // right=300, columns 100 through 300 stay clear.
                canvas.drawRect(0.0f,0.0f,(float) viewWidth,(float) scannerTop,paint);
                canvas.drawRect(0.0f,(float) scanRect.top,(float) scanRect.left,(float) (scanRect.bottom + 1),paint);
                canvas.drawRect((float) (scanRect.right + 1),(float) scanRect.top,(float) viewWidth,(float) (scanRect.bottom + 1),paint);
                canvas.drawRect(0.0f,(float) (scanRect.bottom + 1),(float) viewWidth,(float) viewHeight,paint);
                // Points arrive in preview coordinates. With a 1080-pixel-wide view and a
                // 720-pixel-wide preview the ratio is 1.5, so a point at x=200 is drawn at x=300
                // after truncation to a whole pixel.
                float widthRatio = ((float) QrView.this.getWidth()) / previewSize.width;
                float heightRatio = ((float) QrView.this.getHeight()) / previewSize.height;
                if (!lastPossibleResultPoints.isEmpty()) {
                    paint.setAlpha(80);
                    paint.setColor(resultPointColor);
                    Iterator<ResultPoint> itr = lastPossibleResultPoints.iterator();
                    while (itr.hasNext()) {
                        ResultPoint result = itr.next();
                        canvas.drawCircle((float) ((int) (result.getX() * widthRatio)), (float) ((int) (result.getY() * heightRatio)), 3.0f, paint);
                    }
                    // These points were already drawn large on the previous frame, so clearing
                    // them here limits each point to two frames.
                    lastPossibleResultPoints.clear();
                }
                // Points in possibleResultPoints are drawn at radius 6. The lists are then swapped and it is cleared,
                // so these points appear once more at radius 3 on the next frame before they are
                // dropped.
                if (!possibleResultPoints.isEmpty()) {
                    paint.setAlpha(160);
                    paint.setColor(resultPointColor);
                    Iterator<ResultPoint> itr = possibleResultPoints.iterator();
                    while (itr.hasNext()) {
                        ResultPoint result = itr.next();
                        canvas.drawCircle((float) ((int) (result.getX() * widthRatio)), (float) ((int) (result.getY() * heightRatio)), 6.0f, paint);
                    }
                    List<ResultPoint> shownPoints = possibleResultPoints;
                    possibleResultPoints = lastPossibleResultPoints;
                    lastPossibleResultPoints = shownPoints;
                    possibleResultPoints.clear();
                }
                // The 6-pixel margin on every side covers the radius-6 circles drawn near the
                // frame edge.
                postInvalidateDelayed(80, scanRect.left - 6, scanRect.top - 6, scanRect.right + 6, scanRect.bottom + 6);
            }
            return;
        }
    }
}
