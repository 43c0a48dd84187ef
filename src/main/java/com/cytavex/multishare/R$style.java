/*
 * Holds integer identifiers for the app's style and theme resources, so Java code can pass a style
 * to Android APIs that take a style or theme resource ID, such as a dialog theme or a window
 * animation. It has only static final constants, with no behaviour, shared state or call order to
 * respect, and callers just read the values. The numbers must match the packaged resource table,
 * so editing one by hand would make lookups resolve to the wrong style or fail.
 */
package com.cytavex.multishare;

/**
 * The class has no methods, and its fields are read directly as R$style.Name constants.
 */
public final class R$style {
  /**
   * Fields are ordered alphabetically by name, not by value; for instance, ActionSheet comes
   * before ActionSheetAnimation even though its value is higher.
   */
  public static final int ActionSheet = 0x7f0c003c;
  public static final int ActionSheetAnimation = 0x7f0c003b;
  public static final int AliyunBtnSend = 0x7f0c0036;
  public static final int AliyunFooterButtonMetrics = 0x7f0c003a;
  public static final int AliyunListPadding = 0x7f0c0039;
  public static final int Animations = 0x7f0c0014;
  /**
   * Underscores stand for dots in the resource name, so this is Animations.PopDownMenu, which
   * inherits from Animations under Android's dotted-name rule; the Left, Center and Right entries
   * extend it one level further.
   */
  public static final int Animations_PopDownMenu = 0x7f0c0015;
  public static final int Animations_PopDownMenu_Center = 0x7f0c0018;
  public static final int Animations_PopDownMenu_Left = 0x7f0c0016;
  public static final int Animations_PopDownMenu_Right = 0x7f0c0017;
  public static final int Animations_PopUpMenu = 0x7f0c0019;
  public static final int Animations_PopUpMenu_Center = 0x7f0c001c;
  public static final int Animations_PopUpMenu_Left = 0x7f0c001a;
  public static final int Animations_PopUpMenu_Right = 0x7f0c001b;
  public static final int Ap_List = 0x7f0c0003;
  public static final int CategoryLegendStyle = 0x7f0c002e;
  public static final int ContentOverlay = 0x7f0c000e;
  public static final int DialogAnimation = 0x7f0c000c;
  public static final int InformationTextStyle = 0x7f0c002d;
  public static final int List = 0x7f0c0002;
  public static final int ListCatalog = 0x7f0c0004;
  public static final int MenuDrawer = 0x7f0c003e;
  /**
   * MenuDrawer_Widget is MenuDrawer.Widget, a child of MenuDrawer, while Widget_MenuDrawer further
   * down is Widget.MenuDrawer, a child of Widget; the two are distinct styles and not
   * interchangeable.
   */
  public static final int MenuDrawer_Widget = 0x7f0c003f;
  public static final int MenuDrawer_Widget_Title = 0x7f0c0040;
  public static final int MyDialogStyle = 0x7f0c0033;
  public static final int SummaryText = 0x7f0c002f;
  public static final int TitleText = 0x7f0c0030;
  public static final int TitleTextStyle = 0x7f0c0035;
  public static final int TitleText_Large = 0x7f0c0031;
  public static final int UITableView = 0x7f0c001f;
  public static final int Widget = 0x7f0c002c;
  public static final int Widget_MenuDrawer = 0x7f0c003d;
  /**
   * All-lowercase names start here because uppercase letters sort before lowercase ones, so every
   * capitalized style appears above.
   */
  public static final int content_page_large_count_text = 0x7f0c0027;
  public static final int content_page_large_text = 0x7f0c0025;
  public static final int content_page_small_text = 0x7f0c0026;
  public static final int dark_btn = 0x7f0c001e;
  public static final int dialog = 0x7f0c000b;
  public static final int divider = 0x7f0c0011;
  public static final int divider_nav = 0x7f0c0012;
  public static final int dlg_anim = 0x7f0c0038;
  public static final int dlg_menu = 0x7f0c0037;
  public static final int font_tip_in_list = 0x7f0c0007;
  public static final int font_title_in_List = 0x7f0c0006;
  public static final int history_item_file_icon_iv_style = 0x7f0c0008;
  public static final int history_item_file_name_tv_style = 0x7f0c0009;
  public static final int history_item_file_size_tv_style = 0x7f0c000a;
  public static final int invite_text_style = 0x7f0c0032;
  public static final int light_btn = 0x7f0c001d;
  public static final int list_container = 0x7f0c0020;
  public static final int list_item_bottom = 0x7f0c0023;
  public static final int list_item_middle = 0x7f0c0022;
  public static final int list_item_single = 0x7f0c0024;
  public static final int list_item_top = 0x7f0c0021;
  public static final int listitem = 0x7f0c0005;
  public static final int main_tab_relative_style = 0x7f0c002a;
  public static final int sns_dialog = 0x7f0c0029;
  public static final int tab_nav = 0x7f0c000f;
  public static final int tab_nav_triple = 0x7f0c0010;
  public static final int tab_text_style = 0x7f0c0028;
  public static final int tabbar_title = 0x7f0c0000;
  public static final int tip_dialog = 0x7f0c000d;
  public static final int title_btn_textview = 0x7f0c0001;
  public static final int toolbar_title = 0x7f0c002b;
  public static final int transparent = 0x7f0c0013;
  public static final int wxDialogStyle = 0x7f0c0034;
}
