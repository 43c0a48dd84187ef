/*
 * Defines the attribute ID arrays for the MenuDrawer and ViewPagerIndicator attribute sets, which
 * are passed to obtainStyledAttributes, together with index constants that find each attribute's
 * value in the returned TypedArray.
 */
package com.cytavex.multishare;

public final class R$styleable {
  /**
   * The IDs are in ascending order, as obtainStyledAttributes expects, and the index constants
   * refer to positions in this order: MenuDrawer_mdPosition = 15 reads the last element,
   * 0x7f010011, and mdContentBackground = 0 reads the first.
   */
  public static final int[] MenuDrawer = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
  public static final int MenuDrawer_mdActiveIndicator = 3;
  public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
  public static final int MenuDrawer_mdContentBackground = 0;
  public static final int MenuDrawer_mdDrawOverlay = 14;
  public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
  public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
  public static final int MenuDrawer_mdDropShadow = 7;
  public static final int MenuDrawer_mdDropShadowColor = 6;
  public static final int MenuDrawer_mdDropShadowEnabled = 4;
  public static final int MenuDrawer_mdDropShadowSize = 5;
  public static final int MenuDrawer_mdMaxAnimationDuration = 10;
  public static final int MenuDrawer_mdMenuBackground = 1;
  public static final int MenuDrawer_mdMenuSize = 2;
  public static final int MenuDrawer_mdPosition = 15;
  public static final int MenuDrawer_mdSlideDrawable = 11;
  public static final int MenuDrawer_mdTouchBezelSize = 8;
  /**
   * This set has a single attribute, so its only index is 0.
   */
  public static final int[] ViewPagerIndicator = { 0x7f010000 };
  public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
}
