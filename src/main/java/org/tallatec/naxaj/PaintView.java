/*
 * Draws the ImageView's picture, the finished strokes and the stroke in progress, all through one
 * zoom matrix. Touches go to one of three modes, checked in order: the magnifier lens, drag/pinch
 * that edits the matrix, or painting. In painting, screen points are mapped back through the
 * inverse matrix so strokes stay fixed to the picture. Undo and Redo move strokes between strokes
 * and undone, and a new stroke empties undone. The colour, width and erase mode are copied into
 * each stroke as it is made.
 */
package org.tallatec.naxaj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import org.talriren.core.Stroke;

/**
 * Shows a lesson step with the user's strokes over it. Strokes are kept in picture coordinates,
 * so they pan and zoom with the picture; erasing strokes clear only the strokes' layer, never the
 * step image.
 */
public class PaintView extends ImageView {
	/**
	 * Holds the current colour and width. Only their values go into a Stroke, so changes affect
	 * later strokes only.
	 */
	public Paint mPaint;
	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private final Matrix zoom = new Matrix();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint lensPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path;
	/**
	 * lastX/lastY hold the lens centre in magnifier mode and the previous focus point in drag
	 * mode. lastSpan is the previous two-finger distance, or 0 with one finger.
	 */
	private float startX, startY, lastX, lastY, lastSpan;
	private boolean moved;
	private boolean erase = false;
	private boolean drag = false;
	private boolean magnifier = false;
	private boolean lensShown = false;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		// The default width is 24 in picture units, because strokes are drawn after the zoom
		// matrix is applied.
		mPaint.setStrokeWidth(24);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		lensPaint.setStyle(Paint.Style.STROKE);
		lensPaint.setStrokeWidth(4);
		lensPaint.setColor(Color.DKGRAY);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
	}

	public void setWidht(int width) {
		mPaint.setStrokeWidth(width);
	}

	public void paintMode() {
		erase = false;
	}

	public void eraserMode() {
		erase = true;
	}

	public void startDragMode() {
		drag = true;
	}

	public void stopDragMode() {
		drag = false;
	}

	/** The next touch shows the lens instead of painting. */
	public void showMagnifier() {
		// Cleared again on ACTION_UP or ACTION_CANCEL, so the lens lasts for one touch only.
		magnifier = true;
	}

	public void Undo() {
		// Does nothing on an empty list, but the view is still redrawn.
		if (!strokes.isEmpty()) undone.add(strokes.remove(strokes.size() - 1));
		invalidate();
	}

	public void Redo() {
		if (!undone.isEmpty()) strokes.add(undone.remove(undone.size() - 1));
		invalidate();
	}

	public void clear() {
		strokes.clear();
		undone.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPicture(canvas);
		if (lensShown) {
			// A 600x900 view gives a radius of 100 px. The lens works in screen coordinates: it
			// clips to the circle, fills it white, then redraws at 2x around the touch point, so
			// the point under the finger stays in place.
			float radius = Math.min(getWidth(), getHeight()) / 6f;
			Path lens = new Path();
			lens.addCircle(lastX, lastY, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(lens);
			canvas.drawColor(Color.WHITE);
			canvas.scale(2, 2, lastX, lastY);
			drawPicture(canvas);
			canvas.restore();
			canvas.drawCircle(lastX, lastY, radius, lensPaint);
		}
	}

	private void drawPicture(Canvas canvas) {
		canvas.save();
		canvas.concat(zoom);
		super.onDraw(canvas);
		// Strokes get an offscreen layer, so CLEAR (erase) strokes remove pixels only there and
		// the step image shows through once the layer is composited.
		int layer = canvas.saveLayer(null, null);
		for (Stroke s : strokes) drawStroke(canvas, s);
		// The stroke in progress is redrawn each frame with the current settings.
		if (path != null) drawStroke(canvas, new Stroke(path, mPaint.getColor(), mPaint.getStrokeWidth(), erase));
		canvas.restoreToCount(layer);
		canvas.restore();
	}

	private void drawStroke(Canvas canvas, Stroke s) {
		strokePaint.setColor(s.color);
		strokePaint.setStrokeWidth(s.width);
		// strokePaint is shared, so the xfermode is reset to null for normal strokes.
		strokePaint.setXfermode(s.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		// A tap without movement is stored as a point; the round cap draws it as a dot as wide as
		// the stroke.
		if (s.hasPath()) canvas.drawPath(s.path, strokePaint);
		else canvas.drawPoint(s.point.x, s.point.y, strokePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		if (magnifier) {
			lastX = x;
			lastY = y;
			// Down and move show the lens; up or cancel hides it and ends magnifier mode as well.
			lensShown = e.getActionMasked() != MotionEvent.ACTION_UP && e.getActionMasked() != MotionEvent.ACTION_CANCEL;
			magnifier = lensShown;
		} else if (drag) {
			dragOrZoom(e);
		} else {
			float[] p = {x, y};
			Matrix inverse = new Matrix();
			zoom.invert(inverse);
			// Maps the touch into picture coordinates. With a zoom of scale 2 and no translation,
			// a touch at (200,100) becomes (100,50).
			inverse.mapPoints(p);
			switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					path = new Path();
					path.moveTo(p[0], p[1]);
					startX = p[0];
					startY = p[1];
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Move or up events with no path, such as when the mode changed mid-touch, are
					// ignored.
					if (path == null) break;
					path.lineTo(p[0], p[1]);
					// Becomes true once any point differs from the start. Otherwise ACTION_UP
					// stores a Point at the start, truncated to int.
					moved = moved || p[0] != startX || p[1] != startY;
					break;
				case MotionEvent.ACTION_UP:
					if (path == null) break;
					if (moved) strokes.add(new Stroke(path, mPaint.getColor(), mPaint.getStrokeWidth(), erase));
					else strokes.add(new Stroke(new Point((int) startX, (int) startY), mPaint.getColor(), mPaint.getStrokeWidth(), erase));
					// A new stroke drops the redo history.
					undone.clear();
					path = null;
					break;
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void dragOrZoom(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		// With two or more pointers, the focus is the midpoint of the first two and the span is
		// their distance. With one finger the span is 0, so the view only pans.
		if (e.getPointerCount() > 1) {
			x = (e.getX(0) + e.getX(1)) / 2;
			y = (e.getY(0) + e.getY(1)) / 2;
		}
		float span = e.getPointerCount() > 1 ? (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) : 0;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				zoom.postTranslate(x - lastX, y - lastY);
				// Scales about the focus after the pan; a span going from 200 to 300 scales by
				// 1.5. Both spans must be non-zero, so the first move after a finger change
				// doesn't scale from 0.
				if (span > 0 && lastSpan > 0) zoom.postScale(span / lastSpan, span / lastSpan, x, y);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger left behind goes on panning from where it is
				int left = e.getActionIndex() == 0 ? 1 : 0;
				x = e.getX(left);
				y = e.getY(left);
				span = 0;
				break;
		}
		// Every action, DOWN and POINTER_DOWN included, records the focus and span, so the next
		// MOVE applies only the difference.
		lastX = x;
		lastY = y;
		lastSpan = span;
	}
}
