/*
 * Maps drawable names to fixed int identifiers in a table of public static final int fields with
 * no methods. Callers read a field by name and get back its identifier, and no value changes once
 * the class is initialized. Most fields are compile-time constants, but mr_group_collapse and
 * mr_group_expand are blank finals. Those two get their values only in the static initializer at
 * the end. The values rise strictly down the file and are grouped by name prefix, with gaps
 * between some groups.
 */
package app.ui.drawable;

/**
 * Declared final, so it cannot be subclassed. Every member is static and is reached through the
 * class name.
 */
public final class DrawableResources {

	/**
	 * The abc_ block runs without gaps from 0x7f080006 here to 0x7f080059 at abc_vector_test, so
	 * each of its 84 fields is exactly one above the field before it. Every field with an
	 * initializer is a compile-time constant, so classes that read it copy the number into their
	 * own compiled code. If a value here changes, those classes must be recompiled to see the new
	 * number.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f080006;
	public static final int abc_action_bar_item_background_material=0x7f080007;
	public static final int abc_btn_borderless_material=0x7f080008;
	public static final int abc_btn_check_material=0x7f080009;
	/**
	 * The _000 and _015 suffixes are only part of the names. The two values are still adjacent,
	 * 0x7f08000a and 0x7f08000b, and are not 15 apart.
	 */
	public static final int abc_btn_check_to_on_mtrl_000=0x7f08000a;
	public static final int abc_btn_check_to_on_mtrl_015=0x7f08000b;
	public static final int abc_btn_colored_material=0x7f08000c;
	public static final int abc_btn_default_mtrl_shape=0x7f08000d;
	public static final int abc_btn_radio_material=0x7f08000e;
	public static final int abc_btn_radio_to_on_mtrl_000=0x7f08000f;
	public static final int abc_btn_radio_to_on_mtrl_015=0x7f080010;
	/**
	 * The 00001 and 00012 suffixes are likewise only name text. Their values differ by one,
	 * 0x7f080011 and 0x7f080012.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080011;
	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080012;
	public static final int abc_cab_background_internal_bg=0x7f080013;
	public static final int abc_cab_background_top_material=0x7f080014;
	public static final int abc_cab_background_top_mtrl_alpha=0x7f080015;
	public static final int abc_control_background_material=0x7f080016;
	public static final int abc_dialog_material_background=0x7f080017;
	public static final int abc_edit_text_material=0x7f080018;
	public static final int abc_ic_ab_back_material=0x7f080019;
	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001a;
	public static final int abc_ic_clear_material=0x7f08001b;
	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001c;
	public static final int abc_ic_go_search_api_material=0x7f08001d;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08001e;
	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08001f;
	public static final int abc_ic_menu_overflow_material=0x7f080020;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080021;
	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080022;
	public static final int abc_ic_menu_share_mtrl_alpha=0x7f080023;
	public static final int abc_ic_search_api_material=0x7f080024;
	public static final int abc_ic_star_black_16dp=0x7f080025;
	public static final int abc_ic_star_black_36dp=0x7f080026;
	public static final int abc_ic_star_black_48dp=0x7f080027;
	public static final int abc_ic_star_half_black_16dp=0x7f080028;
	public static final int abc_ic_star_half_black_36dp=0x7f080029;
	public static final int abc_ic_star_half_black_48dp=0x7f08002a;
	public static final int abc_ic_voice_search_api_material=0x7f08002b;
	public static final int abc_item_background_holo_dark=0x7f08002c;
	public static final int abc_item_background_holo_light=0x7f08002d;
	public static final int abc_list_divider_material=0x7f08002e;
	public static final int abc_list_divider_mtrl_alpha=0x7f08002f;
	public static final int abc_list_focused_holo=0x7f080030;
	public static final int abc_list_longpressed_holo=0x7f080031;
	public static final int abc_list_pressed_holo_dark=0x7f080032;
	public static final int abc_list_pressed_holo_light=0x7f080033;
	public static final int abc_list_selector_background_transition_holo_dark=0x7f080034;
	public static final int abc_list_selector_background_transition_holo_light=0x7f080035;
	public static final int abc_list_selector_disabled_holo_dark=0x7f080036;
	public static final int abc_list_selector_disabled_holo_light=0x7f080037;
	public static final int abc_list_selector_holo_dark=0x7f080038;
	public static final int abc_list_selector_holo_light=0x7f080039;
	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08003a;
	public static final int abc_popup_background_mtrl_mult=0x7f08003b;
	public static final int abc_ratingbar_indicator_material=0x7f08003c;
	public static final int abc_ratingbar_material=0x7f08003d;
	public static final int abc_ratingbar_small_material=0x7f08003e;
	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08003f;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080040;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080041;
	public static final int abc_scrubber_primary_mtrl_alpha=0x7f080042;
	public static final int abc_scrubber_track_mtrl_alpha=0x7f080043;
	public static final int abc_seekbar_thumb_material=0x7f080044;
	public static final int abc_seekbar_tick_mark_material=0x7f080045;
	public static final int abc_seekbar_track_material=0x7f080046;
	public static final int abc_spinner_mtrl_am_alpha=0x7f080047;
	public static final int abc_spinner_textfield_background_material=0x7f080048;
	public static final int abc_switch_thumb_material=0x7f080049;
	public static final int abc_switch_track_mtrl_alpha=0x7f08004a;
	public static final int abc_tab_indicator_material=0x7f08004b;
	public static final int abc_tab_indicator_mtrl_alpha=0x7f08004c;
	public static final int abc_text_cursor_material=0x7f08004d;
	public static final int abc_text_select_handle_left_mtrl_dark=0x7f08004e;
	public static final int abc_text_select_handle_left_mtrl_light=0x7f08004f;
	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080050;
	public static final int abc_text_select_handle_middle_mtrl_light=0x7f080051;
	public static final int abc_text_select_handle_right_mtrl_dark=0x7f080052;
	public static final int abc_text_select_handle_right_mtrl_light=0x7f080053;
	public static final int abc_textfield_activated_mtrl_alpha=0x7f080054;
	public static final int abc_textfield_default_mtrl_alpha=0x7f080055;
	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080056;
	public static final int abc_textfield_search_default_mtrl_alpha=0x7f080057;
	public static final int abc_textfield_search_material=0x7f080058;
	public static final int abc_vector_test=0x7f080059;
	/**
	 * The next value jumps from 0x7f080059 to 0x7f08021d, so contiguity holds only within a block.
	 * Do not compute one group's values from another group's.
	 */
	public static final int ic_audiotrack_dark=0x7f08021d;
	public static final int ic_audiotrack_light=0x7f08021e;
	/**
	 * Dark and light pairs in this part of the file sit on adjacent values with dark first. For
	 * example, 0x7f080269 and 0x7f08026a, where the light value is the dark value plus one.
	 */
	public static final int ic_dialog_close_dark=0x7f080269;
	public static final int ic_dialog_close_light=0x7f08026a;
	/**
	 * The sixteen collapse frames 00 to 15 run consecutively from 0x7f080274 to 0x7f080283. So
	 * frame n equals ic_group_collapse_00 plus n; for example, 0x7f080274 + 15 = 0x7f080283 for
	 * frame 15. Inserting or removing a frame breaks that arithmetic for every later frame.
	 */
	public static final int ic_group_collapse_00=0x7f080274;
	public static final int ic_group_collapse_01=0x7f080275;
	public static final int ic_group_collapse_02=0x7f080276;
	public static final int ic_group_collapse_03=0x7f080277;
	public static final int ic_group_collapse_04=0x7f080278;
	public static final int ic_group_collapse_05=0x7f080279;
	public static final int ic_group_collapse_06=0x7f08027a;
	public static final int ic_group_collapse_07=0x7f08027b;
	public static final int ic_group_collapse_08=0x7f08027c;
	public static final int ic_group_collapse_09=0x7f08027d;
	public static final int ic_group_collapse_10=0x7f08027e;
	public static final int ic_group_collapse_11=0x7f08027f;
	public static final int ic_group_collapse_12=0x7f080280;
	public static final int ic_group_collapse_13=0x7f080281;
	public static final int ic_group_collapse_14=0x7f080282;
	public static final int ic_group_collapse_15=0x7f080283;
	/**
	 * The sixteen expand frames follow straight after the collapse frames, from 0x7f080284 to
	 * 0x7f080293. Frame n here is ic_group_expand_00 plus n, and also ic_group_collapse_00 plus 16
	 * plus n; for example, 0x7f080274 + 16 + 15 = 0x7f080293.
	 */
	public static final int ic_group_expand_00=0x7f080284;
	public static final int ic_group_expand_01=0x7f080285;
	public static final int ic_group_expand_02=0x7f080286;
	public static final int ic_group_expand_03=0x7f080287;
	public static final int ic_group_expand_04=0x7f080288;
	public static final int ic_group_expand_05=0x7f080289;
	public static final int ic_group_expand_06=0x7f08028a;
	public static final int ic_group_expand_07=0x7f08028b;
	public static final int ic_group_expand_08=0x7f08028c;
	public static final int ic_group_expand_09=0x7f08028d;
	public static final int ic_group_expand_10=0x7f08028e;
	public static final int ic_group_expand_11=0x7f08028f;
	public static final int ic_group_expand_12=0x7f080290;
	public static final int ic_group_expand_13=0x7f080291;
	public static final int ic_group_expand_14=0x7f080292;
	public static final int ic_group_expand_15=0x7f080293;
	/**
	 * Pause, play and stop each take a dark then light pair. Together they fill 0x7f080298 to
	 * 0x7f08029d with no gap.
	 */
	public static final int ic_media_pause_dark=0x7f080298;
	public static final int ic_media_pause_light=0x7f080299;
	public static final int ic_media_play_dark=0x7f08029a;
	public static final int ic_media_play_light=0x7f08029b;
	public static final int ic_media_stop_dark=0x7f08029c;
	public static final int ic_media_stop_light=0x7f08029d;
	/**
	 * Connected frames 00 to 30 interleave dark and light, 62 fields in all. Dark frame n is
	 * 0x7f08029f plus 2n, and light frame n is that plus one. For example, frame 30 dark is
	 * 0x7f08029f + 60 = 0x7f0802db and frame 30 light is 0x7f0802dc, which match the fields below.
	 */
	public static final int ic_mr_button_connected_00_dark=0x7f08029f;
	public static final int ic_mr_button_connected_00_light=0x7f0802a0;
	public static final int ic_mr_button_connected_01_dark=0x7f0802a1;
	public static final int ic_mr_button_connected_01_light=0x7f0802a2;
	public static final int ic_mr_button_connected_02_dark=0x7f0802a3;
	public static final int ic_mr_button_connected_02_light=0x7f0802a4;
	public static final int ic_mr_button_connected_03_dark=0x7f0802a5;
	public static final int ic_mr_button_connected_03_light=0x7f0802a6;
	public static final int ic_mr_button_connected_04_dark=0x7f0802a7;
	public static final int ic_mr_button_connected_04_light=0x7f0802a8;
	public static final int ic_mr_button_connected_05_dark=0x7f0802a9;
	public static final int ic_mr_button_connected_05_light=0x7f0802aa;
	public static final int ic_mr_button_connected_06_dark=0x7f0802ab;
	public static final int ic_mr_button_connected_06_light=0x7f0802ac;
	public static final int ic_mr_button_connected_07_dark=0x7f0802ad;
	public static final int ic_mr_button_connected_07_light=0x7f0802ae;
	public static final int ic_mr_button_connected_08_dark=0x7f0802af;
	public static final int ic_mr_button_connected_08_light=0x7f0802b0;
	public static final int ic_mr_button_connected_09_dark=0x7f0802b1;
	public static final int ic_mr_button_connected_09_light=0x7f0802b2;
	public static final int ic_mr_button_connected_10_dark=0x7f0802b3;
	public static final int ic_mr_button_connected_10_light=0x7f0802b4;
	public static final int ic_mr_button_connected_11_dark=0x7f0802b5;
	public static final int ic_mr_button_connected_11_light=0x7f0802b6;
	public static final int ic_mr_button_connected_12_dark=0x7f0802b7;
	public static final int ic_mr_button_connected_12_light=0x7f0802b8;
	public static final int ic_mr_button_connected_13_dark=0x7f0802b9;
	public static final int ic_mr_button_connected_13_light=0x7f0802ba;
	public static final int ic_mr_button_connected_14_dark=0x7f0802bb;
	public static final int ic_mr_button_connected_14_light=0x7f0802bc;
	public static final int ic_mr_button_connected_15_dark=0x7f0802bd;
	public static final int ic_mr_button_connected_15_light=0x7f0802be;
	public static final int ic_mr_button_connected_16_dark=0x7f0802bf;
	public static final int ic_mr_button_connected_16_light=0x7f0802c0;
	public static final int ic_mr_button_connected_17_dark=0x7f0802c1;
	public static final int ic_mr_button_connected_17_light=0x7f0802c2;
	public static final int ic_mr_button_connected_18_dark=0x7f0802c3;
	public static final int ic_mr_button_connected_18_light=0x7f0802c4;
	public static final int ic_mr_button_connected_19_dark=0x7f0802c5;
	public static final int ic_mr_button_connected_19_light=0x7f0802c6;
	public static final int ic_mr_button_connected_20_dark=0x7f0802c7;
	public static final int ic_mr_button_connected_20_light=0x7f0802c8;
	public static final int ic_mr_button_connected_21_dark=0x7f0802c9;
	public static final int ic_mr_button_connected_21_light=0x7f0802ca;
	public static final int ic_mr_button_connected_22_dark=0x7f0802cb;
	public static final int ic_mr_button_connected_22_light=0x7f0802cc;
	public static final int ic_mr_button_connected_23_dark=0x7f0802cd;
	public static final int ic_mr_button_connected_23_light=0x7f0802ce;
	public static final int ic_mr_button_connected_24_dark=0x7f0802cf;
	public static final int ic_mr_button_connected_24_light=0x7f0802d0;
	public static final int ic_mr_button_connected_25_dark=0x7f0802d1;
	public static final int ic_mr_button_connected_25_light=0x7f0802d2;
	public static final int ic_mr_button_connected_26_dark=0x7f0802d3;
	public static final int ic_mr_button_connected_26_light=0x7f0802d4;
	public static final int ic_mr_button_connected_27_dark=0x7f0802d5;
	public static final int ic_mr_button_connected_27_light=0x7f0802d6;
	public static final int ic_mr_button_connected_28_dark=0x7f0802d7;
	public static final int ic_mr_button_connected_28_light=0x7f0802d8;
	public static final int ic_mr_button_connected_29_dark=0x7f0802d9;
	public static final int ic_mr_button_connected_29_light=0x7f0802da;
	public static final int ic_mr_button_connected_30_dark=0x7f0802db;
	public static final int ic_mr_button_connected_30_light=0x7f0802dc;
	/**
	 * Connecting frames use the same layout, starting right after connected_30_light. Dark frame n
	 * is 0x7f0802dd plus 2n, so frame 30 dark is 0x7f0802dd + 60 = 0x7f080319 and its light
	 * partner is 0x7f08031a.
	 */
	public static final int ic_mr_button_connecting_00_dark=0x7f0802dd;
	public static final int ic_mr_button_connecting_00_light=0x7f0802de;
	public static final int ic_mr_button_connecting_01_dark=0x7f0802df;
	public static final int ic_mr_button_connecting_01_light=0x7f0802e0;
	public static final int ic_mr_button_connecting_02_dark=0x7f0802e1;
	public static final int ic_mr_button_connecting_02_light=0x7f0802e2;
	public static final int ic_mr_button_connecting_03_dark=0x7f0802e3;
	public static final int ic_mr_button_connecting_03_light=0x7f0802e4;
	public static final int ic_mr_button_connecting_04_dark=0x7f0802e5;
	public static final int ic_mr_button_connecting_04_light=0x7f0802e6;
	public static final int ic_mr_button_connecting_05_dark=0x7f0802e7;
	public static final int ic_mr_button_connecting_05_light=0x7f0802e8;
	public static final int ic_mr_button_connecting_06_dark=0x7f0802e9;
	public static final int ic_mr_button_connecting_06_light=0x7f0802ea;
	public static final int ic_mr_button_connecting_07_dark=0x7f0802eb;
	public static final int ic_mr_button_connecting_07_light=0x7f0802ec;
	public static final int ic_mr_button_connecting_08_dark=0x7f0802ed;
	public static final int ic_mr_button_connecting_08_light=0x7f0802ee;
	public static final int ic_mr_button_connecting_09_dark=0x7f0802ef;
	public static final int ic_mr_button_connecting_09_light=0x7f0802f0;
	public static final int ic_mr_button_connecting_10_dark=0x7f0802f1;
	public static final int ic_mr_button_connecting_10_light=0x7f0802f2;
	public static final int ic_mr_button_connecting_11_dark=0x7f0802f3;
	public static final int ic_mr_button_connecting_11_light=0x7f0802f4;
	public static final int ic_mr_button_connecting_12_dark=0x7f0802f5;
	public static final int ic_mr_button_connecting_12_light=0x7f0802f6;
	public static final int ic_mr_button_connecting_13_dark=0x7f0802f7;
	public static final int ic_mr_button_connecting_13_light=0x7f0802f8;
	public static final int ic_mr_button_connecting_14_dark=0x7f0802f9;
	public static final int ic_mr_button_connecting_14_light=0x7f0802fa;
	public static final int ic_mr_button_connecting_15_dark=0x7f0802fb;
	public static final int ic_mr_button_connecting_15_light=0x7f0802fc;
	public static final int ic_mr_button_connecting_16_dark=0x7f0802fd;
	public static final int ic_mr_button_connecting_16_light=0x7f0802fe;
	public static final int ic_mr_button_connecting_17_dark=0x7f0802ff;
	public static final int ic_mr_button_connecting_17_light=0x7f080300;
	public static final int ic_mr_button_connecting_18_dark=0x7f080301;
	public static final int ic_mr_button_connecting_18_light=0x7f080302;
	public static final int ic_mr_button_connecting_19_dark=0x7f080303;
	public static final int ic_mr_button_connecting_19_light=0x7f080304;
	public static final int ic_mr_button_connecting_20_dark=0x7f080305;
	public static final int ic_mr_button_connecting_20_light=0x7f080306;
	public static final int ic_mr_button_connecting_21_dark=0x7f080307;
	public static final int ic_mr_button_connecting_21_light=0x7f080308;
	public static final int ic_mr_button_connecting_22_dark=0x7f080309;
	public static final int ic_mr_button_connecting_22_light=0x7f08030a;
	public static final int ic_mr_button_connecting_23_dark=0x7f08030b;
	public static final int ic_mr_button_connecting_23_light=0x7f08030c;
	public static final int ic_mr_button_connecting_24_dark=0x7f08030d;
	public static final int ic_mr_button_connecting_24_light=0x7f08030e;
	public static final int ic_mr_button_connecting_25_dark=0x7f08030f;
	public static final int ic_mr_button_connecting_25_light=0x7f080310;
	public static final int ic_mr_button_connecting_26_dark=0x7f080311;
	public static final int ic_mr_button_connecting_26_light=0x7f080312;
	public static final int ic_mr_button_connecting_27_dark=0x7f080313;
	public static final int ic_mr_button_connecting_27_light=0x7f080314;
	public static final int ic_mr_button_connecting_28_dark=0x7f080315;
	public static final int ic_mr_button_connecting_28_light=0x7f080316;
	public static final int ic_mr_button_connecting_29_dark=0x7f080317;
	public static final int ic_mr_button_connecting_29_light=0x7f080318;
	public static final int ic_mr_button_connecting_30_dark=0x7f080319;
	public static final int ic_mr_button_connecting_30_light=0x7f08031a;
	/**
	 * Disabled and disconnected pairs and the single grey entry continue the run without a gap,
	 * 0x7f08031b through 0x7f08031f. The grey entry has no dark or light partner, so the
	 * pair-plus-one rule does not reach past it.
	 */
	public static final int ic_mr_button_disabled_dark=0x7f08031b;
	public static final int ic_mr_button_disabled_light=0x7f08031c;
	public static final int ic_mr_button_disconnected_dark=0x7f08031d;
	public static final int ic_mr_button_disconnected_light=0x7f08031e;
	public static final int ic_mr_button_grey=0x7f08031f;
	/**
	 * In this block the order is speaker_dark, speaker_group_dark, speaker_group_light,
	 * speaker_light. So speaker_dark and speaker_light are not adjacent: 0x7f08035f and
	 * 0x7f080362, three apart. The tv pair that follows is adjacent again, 0x7f080363 and
	 * 0x7f080364.
	 */
	public static final int ic_vol_type_speaker_dark=0x7f08035f;
	public static final int ic_vol_type_speaker_group_dark=0x7f080360;
	public static final int ic_vol_type_speaker_group_light=0x7f080361;
	public static final int ic_vol_type_speaker_light=0x7f080362;
	public static final int ic_vol_type_tv_dark=0x7f080363;
	public static final int ic_vol_type_tv_light=0x7f080364;

	/**
	 * The mr_ entries from 0x7f080375 to 0x7f080388 form one unbroken run once the two blank
	 * finals below are counted. The blank finals take 0x7f08037f and 0x7f080380, between
	 * dialog_material_background_light and media_pause_dark.
	 */
	public static final int mr_button_connected_dark=0x7f080375;
	public static final int mr_button_connected_light=0x7f080376;
	public static final int mr_button_connecting_dark=0x7f080377;
	public static final int mr_button_connecting_light=0x7f080378;
	public static final int mr_button_dark=0x7f080379;
	public static final int mr_button_light=0x7f08037a;
	public static final int mr_dialog_close_dark=0x7f08037b;
	public static final int mr_dialog_close_light=0x7f08037c;
	public static final int mr_dialog_material_background_dark=0x7f08037d;
	public static final int mr_dialog_material_background_light=0x7f08037e;
	/**
	 * Declared with no initializer, so this is a blank final assigned once in the static block
	 * below. Being a blank final, it is not a compile-time constant. Other classes read its value
	 * when they run instead of copying it in, and it cannot serve as a switch case label. A value
	 * change here needs only this class recompiled.
	 */
	public static final int mr_group_collapse;
	/**
	 * Same as mr_group_collapse: a blank final whose value, one above mr_group_collapse, comes
	 * from the static initializer. It is read when other classes run, not copied into them.
	 */
	public static final int mr_group_expand;

	/**
	 * The media entries resume at 0x7f080381, right after the value given to mr_group_expand, and
	 * run as dark then light pairs through the audiotrack pair at 0x7f080388.
	 */
	public static final int mr_media_pause_dark=0x7f080381;
	public static final int mr_media_pause_light=0x7f080382;
	public static final int mr_media_play_dark=0x7f080383;
	public static final int mr_media_play_light=0x7f080384;
	public static final int mr_media_stop_dark=0x7f080385;
	public static final int mr_media_stop_light=0x7f080386;
	public static final int mr_vol_type_audiotrack_dark=0x7f080387;
	public static final int mr_vol_type_audiotrack_light=0x7f080388;
	/**
	 * Notification entries run consecutively from 0x7f08038d to 0x7f080398, twelve fields. Here
	 * the order is by name, not by pairs: bg_low, bg_low_normal and bg_low_pressed come before
	 * bg_normal.
	 */
	public static final int notification_action_background=0x7f08038d;
	public static final int notification_bg=0x7f08038e;
	public static final int notification_bg_low=0x7f08038f;
	public static final int notification_bg_low_normal=0x7f080390;
	public static final int notification_bg_low_pressed=0x7f080391;
	public static final int notification_bg_normal=0x7f080392;
	public static final int notification_bg_normal_pressed=0x7f080393;
	public static final int notification_icon_background=0x7f080394;
	public static final int notification_template_icon_bg=0x7f080395;
	public static final int notification_template_icon_low_bg=0x7f080396;
	public static final int notification_tile_bg=0x7f080397;
	public static final int notify_panel_notification_icon_bg=0x7f080398;
	/**
	 * The tooltip pair sits far past the notification block at 0x7f0803d5 and 0x7f0803d6, adjacent
	 * with dark first. These are the highest values in the class.
	 */
	public static final int tooltip_frame_dark=0x7f0803d5;
	public static final int tooltip_frame_light=0x7f0803d6;

	static {
		// Java requires each blank static final to be assigned exactly once before class
		// initialization completes. Dropping either assignment, or adding a second one, fails to
		// compile. The values land between 0x7f08037e and 0x7f080381, so the mr_ run stays
		// gap-free and every value in the class stays distinct.
		mr_group_collapse=0x7f08037f;
		// Set one above mr_group_collapse, filling the last slot before mr_media_pause_dark at
		// 0x7f080381.
		mr_group_expand=0x7f080380;
	}

}
