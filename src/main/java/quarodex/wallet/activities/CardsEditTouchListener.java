/*
 * Gives the touched view focus on press or release if it lacks it, and returns false so the view
 * still handles the touch itself.
 */
package quarodex.wallet.activities;

import android.view.MotionEvent;
import android.view.View;

class CardsEditTouchListener implements View.OnTouchListener {

	final CardsEdit owner;
	
	CardsEditTouchListener(final CardsEdit owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!v.hasFocus()) {
					v.requestFocus();
				}
				break;
		}

		return false;
	}

}
