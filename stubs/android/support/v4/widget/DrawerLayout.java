/*
 * Stand-in for the support library's DrawerLayout, in the obfuscated form the app calls (a, e, f), which no
 * registry here serves. A FrameLayout: the drawer child stays hidden until e(View) shows it over the content,
 * and f(View) hides it again; the listeners hear each opening and closing.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

	private final List<DrawerListener> listeners = new ArrayList<DrawerListener>();

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds a drawer listener. */
	public void a(DrawerListener listener) {
		listeners.add(listener);
	}

	/** Opens the drawer. */
	public void e(View drawerView) {
		drawerView.setVisibility(View.VISIBLE);
		drawerView.bringToFront();
		for (DrawerListener listener : listeners) {
			listener.onDrawerOpened(drawerView);
		}
	}

	/** Closes the drawer. */
	public void f(View drawerView) {
		drawerView.setVisibility(View.GONE);
		for (DrawerListener listener : listeners) {
			listener.onDrawerClosed(drawerView);
		}
	}

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}
}
