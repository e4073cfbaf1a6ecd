/*
 * Clips every draw of a network image to a rounded rectangle the size of the view, before the
 * image is drawn.
 */
package com.alrarix.humsafarmatrimony;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn with rounded corners.
 */
public class RoundedCornerNetworkImageView extends NetworkImageView {

	private static final float RADIUS = 12f;

	public RoundedCornerNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw so it follows the current size.
		Path clip = new Path();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), RADIUS, RADIUS, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
