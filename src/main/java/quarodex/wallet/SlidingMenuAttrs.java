/*
 * Attribute ID arrays for three custom views, each followed by index constants that give an
 * attribute's position in its array, so a TypedArray obtained with one of the arrays can be read
 * by name.
 */
package quarodex.wallet;

public final class SlidingMenuAttrs {
    public static final int[] MultiDirectionSlidingDrawer = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006
    };
    /**
     * Indices run from 0 to 6 in array order; reordering the array without renumbering these would
     * make each constant read a different attribute.
     */
    public static final int MultiDirectionSlidingDrawer_direction = 0;
    public static final int MultiDirectionSlidingDrawer_handle = 1;
    public static final int MultiDirectionSlidingDrawer_content = 2;
    public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
    public static final int MultiDirectionSlidingDrawer_topOffset = 4;
    public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
    public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
    public static final int[] SlideMenu = {
        0x7f010007
    };
    /**
     * SlideMenu has a single attribute, so its only index is 0.
     */
    public static final int SlideMenu_menuSize = 0;
    public static final int[] SlidingMenu = {
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
        0x7f010014
    };
    /**
     * Example: SlidingMenu_behindWidth is 4, the fifth entry of SlidingMenu; the thirteen indices
     * end at 12.
     */
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_shadowDrawable = 7;
    public static final int SlidingMenu_shadowWidth = 8;
    public static final int SlidingMenu_behindFadeEnabled = 9;
    public static final int SlidingMenu_behindFadeDegree = 10;
    public static final int SlidingMenu_selectorEnabled = 11;
    public static final int SlidingMenu_selectorDrawable = 12;
};
