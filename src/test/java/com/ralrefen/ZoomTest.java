package com.ralrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZoomTest extends AppTestBase {

	/** ShadowWebView keeps no zoom state: this one counts the steps. */
	static class CountingWebView extends WebView {
		int in, out;

		CountingWebView(Context context) {
			super(context);
		}

		@Override
		public boolean zoomIn() {
			in++;
			return true;
		}

		@Override
		public boolean zoomOut() {
			out++;
			return true;
		}
	}

	/** Two fingers on a horizontal line, the given distance apart. */
	private static boolean touch(View.OnTouchListener l, int action, float distance) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * distance;
			coords[i].y = 200;
		}
		return l.onTouch(null, MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void spreadZoomsTheWebPaneInAndPinchZoomsItOut() throws Exception {
		startServer(data());
		for (Class<? extends Activity> screen : Arrays.asList(homeActivity.class, tabnewsActivity.class,
				tabtikuActivity.class, tabDayiActivity.class))
			assertTrue(shadowOf((View) start(screen, null).findViewById(R.id.web)).getOnTouchListener() instanceof MulitPointTouchListener);

		CountingWebView web = new CountingWebView(RuntimeEnvironment.getApplication());
		MulitPointTouchListener l = new MulitPointTouchListener(web);
		int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertFalse(touch(l, pointer2Down, 100));
		assertFalse(touch(l, MotionEvent.ACTION_MOVE, 110)); // no clear change yet
		assertEquals(0, web.in);
		touch(l, MotionEvent.ACTION_MOVE, 200);
		touch(l, MotionEvent.ACTION_MOVE, 300);
		assertEquals(2, web.in);
		touch(l, MotionEvent.ACTION_MOVE, 150);
		assertEquals(1, web.out);
		touch(l, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150);
		touch(l, MotionEvent.ACTION_MOVE, 400); // one finger left: the page scrolls, no zoom
		assertEquals(2, web.in);
	}
}
