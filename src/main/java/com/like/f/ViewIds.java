/*
 * Declares the view id constants as plain ints, grouped by value range rather than sorted as a
 * whole. No method or state reads or changes them. Callers compare them with ints or use them as
 * case labels. Two fields may not share one value in a single switch, but an equality check could
 * not tell them apart.
 */
package com.like.f;

/**
 * Same shape as DrawableIds: a final class of int compile-time constants that callers inline. A changed
 * value reaches only code compiled after the change.
 */
public final class ViewIds {
  /**
   * Values from here to useLogo ascend with gaps, e.g. 2131296263 then 2131296265. The gaps carry
   * no meaning, and no field is derived from another by adding an offset.
   */
  public static final int action0=2131296263;
  /**
   * action0 (2131296263) and this field (2131296265) skip 2131296264. Nothing in this class takes
   * that value.
   */
  public static final int action_bar=2131296265;
  public static final int action_bar_activity_content=2131296266;
  public static final int action_bar_container=2131296267;
  public static final int action_bar_root=2131296268;
  public static final int action_bar_spinner=2131296269;
  public static final int action_bar_subtitle=2131296270;
  public static final int action_bar_title=2131296271;
  public static final int action_context_bar=2131296274;
  public static final int action_divider=2131296277;
  public static final int action_menu_divider=2131296287;
  public static final int action_menu_presenter=2131296288;
  public static final int action_mode_bar=2131296289;
  public static final int action_mode_bar_stub=2131296290;
  public static final int action_mode_close_button=2131296291;
  public static final int activity_chooser_view_content=2131296302;
  /**
   * The next field, always, is 2131296320, three above alertTitle's 2131296317.
   */
  public static final int alertTitle=2131296317;
  /**
   * always and never are plain int fields. Two equal values would fail as case labels in one
   * switch, but would silently match each other in an equality check.
   */
  public static final int always=2131296320;
  public static final int beginning=2131296333;
  public static final int buttonPanel=2131296374;
  public static final int cancel_action=2131296384;
  public static final int checkbox=2131296404;
  public static final int chronometer=2131296412;
  public static final int collapseActionView=2131296419;
  public static final int contentPanel=2131296437;
  public static final int custom=2131296443;
  public static final int customPanel=2131296444;
  public static final int decor_content_parent=2131296448;
  public static final int default_activity_button=2131296449;
  public static final int disableHome=2131296459;
  public static final int edit_query=2131296466;
  public static final int end=2131296469;
  public static final int end_padder=2131296470;
  public static final int expand_activities_button=2131296475;
  public static final int expanded_menu=2131296478;
  public static final int home=2131296501;
  public static final int homeAsUp=2131296502;
  public static final int ifRoom=2131296514;
  public static final int image=2131296515;
  public static final int info=2131296538;
  public static final int line1=2131296569;
  /**
   * line3 directly follows line1 in value (2131296569, 2131296570). This class has no field named
   * line2.
   */
  public static final int line3=2131296570;
  public static final int listMode=2131296577;
  public static final int list_item=2131296578;
  public static final int media_actions=2131296623;
  public static final int middle=2131296654;
  public static final int multiply=2131296705;
  public static final int never=2131296712;
  public static final int none=2131296716;
  public static final int normal=2131296717;
  public static final int parentPanel=2131296735;
  public static final int progress_circular=2131296760;
  public static final int progress_horizontal=2131296761;
  public static final int radio=2131296769;
  public static final int screen=2131296793;
  public static final int scrollIndicatorDown=2131296795;
  public static final int scrollIndicatorUp=2131296796;
  public static final int scrollView=2131296797;
  /**
   * Ten values in a row, 2131296800 through 2131296809, run from search_badge to search_voice_btn
   * with no gap. An added search field can't fit between them without moving another field.
   */
  public static final int search_badge=2131296800;
  public static final int search_bar=2131296801;
  public static final int search_button=2131296802;
  public static final int search_close_btn=2131296803;
  public static final int search_edit_frame=2131296804;
  public static final int search_go_btn=2131296805;
  public static final int search_mag_icon=2131296806;
  public static final int search_plate=2131296807;
  public static final int search_src_text=2131296808;
  public static final int search_voice_btn=2131296809;
  public static final int select_dialog_listview=2131296813;
  /**
   * shortcut through showTitle take four consecutive values, 2131296816 to 2131296819.
   */
  public static final int shortcut=2131296816;
  public static final int showCustom=2131296817;
  public static final int showHome=2131296818;
  public static final int showTitle=2131296819;
  public static final int spacer=2131296829;
  public static final int split_action_bar=2131296833;
  /**
   * src_atop, src_in and src_over are consecutive, 2131296834 to 2131296836.
   */
  public static final int src_atop=2131296834;
  public static final int src_in=2131296835;
  public static final int src_over=2131296836;
  public static final int status_bar_latest_event_content=2131296840;
  public static final int submit_area=2131296846;
  public static final int tabMode=2131296853;
  public static final int text=2131296865;
  /**
   * text2 (2131296867) skips 2131296866 after text (2131296865). textSpacerNoButtons then skips
   * 2131296868.
   */
  public static final int text2=2131296867;
  public static final int textSpacerNoButtons=2131296869;
  public static final int time=2131296884;
  public static final int title=2131296885;
  public static final int title_template=2131296888;
  public static final int topPanel=2131296893;
  /**
   * This field has the widest step in the ascending run: up (2131297022) is 129 above topPanel
   * (2131296893).
   */
  public static final int up=2131297022;
  public static final int useLogo=2131297026;

  /**
   * These three fall inside the range above. circle (2131296413) lies between chronometer
   * (2131296412) and collapseActionView (2131296419), and dots and icon sit inside it likewise.
   * Check any new value against every field.
   */
  public static final int circle=2131296413;
  /**
   * dots (2131296463) lies between disableHome (2131296459) and edit_query (2131296466).
   */
  public static final int dots=2131296463;
  /**
   * icon (2131296507) lies between homeAsUp (2131296502) and ifRoom (2131296514).
   */
  public static final int icon=2131296507;

  /**
   * These continue past useLogo (2131297026), at 2131297045 and 2131297046.
   */
  public static final int withText=2131297045;
  /**
   * wrap_content (2131297046) is the largest value in this class, directly after withText.
   */
  public static final int wrap_content=2131297046;
}
