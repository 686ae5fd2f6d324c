/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no package registry serves.
 * g is the library's close listener type under its shortened name: SlidingMenu calls a() each time
 * the menu goes from open to closed (quarodex.wallet.MenuCloseListener implements it and is set by
 * SlidingMenu.setOnCloseListener).
 */
package com.slidingmenu.lib;

public interface g {

	/** Called when the menu has closed. */
	void a();
}
