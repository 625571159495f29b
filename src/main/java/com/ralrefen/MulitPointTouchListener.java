/*
 * Turns a two-finger pinch on a WebView into stepwise zoomIn and zoomOut calls. A second finger
 * going down records the finger distance. Each move that changes it by more than STEP zooms one
 * level and makes the new distance the reference. A finger lifting or a cancel stops zooming.
 * onTouch returns false, so the WebView still handles every event.
 */
package com.ralrefen;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/** 两指张开放大网页,两指合拢缩小网页 */
public class MulitPointTouchListener implements View.OnTouchListener {

	private static final float STEP = 40f; // 两指距离每变化这么多缩放一级
	private WebView webView;
	private boolean bZoom = false;
	private float oldDist = 0;

	public MulitPointTouchListener(WebView webView) {
		this.webView = webView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			bZoom = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (bZoom && event.getPointerCount() >= 2) {
				float newDist = spacing(event);
				// Example: with a reference of 100, a move to 150 zooms in once and 150 becomes
				// the reference, so a further 30 does nothing.
				if (newDist - oldDist > STEP) {
					webView.zoomIn();
					oldDist = newDist;
				} else if (oldDist - newDist > STEP) {
					webView.zoomOut();
					oldDist = newDist;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			bZoom = false;
			break;
		}
		return false;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
