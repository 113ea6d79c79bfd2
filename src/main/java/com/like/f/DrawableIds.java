/*
 * Declares named int constants and nothing else, with no methods and no state that changes at run
 * time. Each field is a constant expression, so callers can use it as a plain int, as a switch
 * case label or inside another constant expression. The class is final but declares no
 * constructor, so javac gives it a public no-argument one.
 */
package com.like.f;

/**
 * Holds only int constants and nothing else. Every field is a compile-time constant, so javac
 * copies its value into each class that reads it.
 */
public final class DrawableIds {
  /**
   * Because of that copying, a changed value reaches only callers compiled after the change. The
   * compiler accepts two fields with equal values here. Only a switch using both as case labels
   * would reject them.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=2131230726;
  /**
   * From abc_ab_share_pack_mtrl_alpha to abc_textfield_search_material, the values strictly ascend
   * in file order. A new field in this run can therefore be placed by its value.
   */
  public static final int abc_action_bar_item_background_material=2131230727;
  public static final int abc_btn_borderless_material=2131230728;
  public static final int abc_btn_check_material=2131230729;
  /**
   * The step from abc_btn_check_material (2131230729) to this field (2131230732) skips two values.
   * No field in this class holds either of them.
   */
  public static final int abc_btn_colored_material=2131230732;
  public static final int abc_btn_default_mtrl_shape=2131230733;
  public static final int abc_btn_radio_material=2131230734;
  public static final int abc_btn_switch_to_on_mtrl_00001=2131230737;
  public static final int abc_btn_switch_to_on_mtrl_00012=2131230738;
  public static final int abc_cab_background_internal_bg=2131230739;
  public static final int abc_cab_background_top_material=2131230740;
  public static final int abc_cab_background_top_mtrl_alpha=2131230741;
  public static final int abc_control_background_material=2131230742;
  /**
   * Another skip: abc_control_background_material is 2131230742, and this field is 2131230744.
   */
  public static final int abc_edit_text_material=2131230744;
  public static final int abc_ic_ab_back_material=2131230745;
  public static final int abc_ic_clear_material=2131230747;
  public static final int abc_ic_commit_search_api_mtrl_alpha=2131230748;
  public static final int abc_ic_go_search_api_material=2131230749;
  public static final int abc_ic_menu_overflow_material=2131230752;
  /**
   * The run jumps from 2131230752 to 2131230757 here. Skips like this continue through the star,
   * list and scrubber entries below.
   */
  public static final int abc_ic_star_black_16dp=2131230757;
  public static final int abc_ic_star_black_36dp=2131230758;
  public static final int abc_ic_star_half_black_16dp=2131230760;
  public static final int abc_ic_star_half_black_36dp=2131230761;
  public static final int abc_ic_voice_search_api_material=2131230763;
  public static final int abc_item_background_holo_dark=2131230764;
  public static final int abc_item_background_holo_light=2131230765;
  public static final int abc_list_divider_mtrl_alpha=2131230767;
  public static final int abc_list_focused_holo=2131230768;
  public static final int abc_list_longpressed_holo=2131230769;
  public static final int abc_list_pressed_holo_dark=2131230770;
  public static final int abc_list_pressed_holo_light=2131230771;
  public static final int abc_list_selector_background_transition_holo_dark=2131230772;
  public static final int abc_list_selector_background_transition_holo_light=2131230773;
  public static final int abc_list_selector_disabled_holo_dark=2131230774;
  public static final int abc_list_selector_disabled_holo_light=2131230775;
  public static final int abc_list_selector_holo_dark=2131230776;
  public static final int abc_list_selector_holo_light=2131230777;
  public static final int abc_menu_hardkey_panel_mtrl_mult=2131230778;
  public static final int abc_popup_background_mtrl_mult=2131230779;
  public static final int abc_ratingbar_indicator_material=2131230780;
  public static final int abc_ratingbar_small_material=2131230782;
  public static final int abc_scrubber_control_off_mtrl_alpha=2131230783;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230784;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230785;
  public static final int abc_scrubber_primary_mtrl_alpha=2131230786;
  public static final int abc_scrubber_track_mtrl_alpha=2131230787;
  public static final int abc_seekbar_thumb_material=2131230788;
  public static final int abc_seekbar_track_material=2131230790;
  public static final int abc_spinner_mtrl_am_alpha=2131230791;
  public static final int abc_spinner_textfield_background_material=2131230792;
  public static final int abc_switch_thumb_material=2131230793;
  public static final int abc_switch_track_mtrl_alpha=2131230794;
  public static final int abc_tab_indicator_material=2131230795;
  public static final int abc_tab_indicator_mtrl_alpha=2131230796;
  public static final int abc_text_cursor_material=2131230797;
  /**
   * This field follows abc_text_cursor_material (2131230797) after a skip of six values,
   * 2131230798 to 2131230803. No field here uses any of them.
   */
  public static final int abc_textfield_activated_mtrl_alpha=2131230804;
  public static final int abc_textfield_default_mtrl_alpha=2131230805;
  public static final int abc_textfield_search_activated_mtrl_alpha=2131230806;
  public static final int abc_textfield_search_default_mtrl_alpha=2131230807;
  public static final int abc_textfield_search_material=2131230808;

  /**
   * This entry and the groups below lie above the last value of the run above (2131230808). The
   * file is not sorted as a whole, so check a new value against every field.
   */
  public static final int notification_template_icon_bg=2131231637;

  /**
   * Each off/on pair is adjacent: heart_off is 2131230967 and heart_on is 2131230968. The star and
   * thumb pairs follow the same +1 step, but read each field by name rather than adding 1.
   */
  public static final int heart_off=2131230967;
  public static final int heart_on=2131230968;
  /**
   * star_off (2131231695) is far above heart_on (2131230968) and just below thumb_off
   * (2131231699). That leaves 2131231697 and 2131231698 between star_on and thumb_off unused by
   * any field in this class.
   */
  public static final int star_off=2131231695;
  public static final int star_on=2131231696;
  public static final int thumb_off=2131231699;
  /**
   * thumb_on is the largest value in the class. It lies 16251947 below Integer.MAX_VALUE
   * (2147483647), so every field is a positive int.
   */
  public static final int thumb_on=2131231700;
}
