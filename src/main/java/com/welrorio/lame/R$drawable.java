/*
 * Maps drawable resource names to the integer IDs that code passes to Android resource lookups
 * such as Resources.getDrawable or View.setBackgroundResource to get images, selectors, animated
 * vectors and backgrounds. The class holds no state and has no behaviour: it is a flat table of
 * public compile-time constants that callers read by name. Each number must match an entry in the
 * packaged resource table at runtime. A value with no matching entry makes the lookup throw
 * Resources.NotFoundException rather than return null.
 */
package com.welrorio.lame;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated. It exists only as a namespace for the static fields below.
 */
public final class R$drawable
{
    /**
     * Private so no instance can ever be created outside the class. Every member is static, so an
     * instance would carry nothing.
     */
    private R$drawable() {}
    
    /**
     * Because each field is static final int with a literal initializer, the Java compiler copies
     * the number into every class that reads it instead of loading this class. If a value here
     * changes, callers built earlier keep the old number until they are recompiled too. Being
     * constants, these fields may also serve as case labels in a switch over a resource ID.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230789;
    /**
     * Neighbouring constants here differ by exactly one, from 2131230789 to 2131230790 and so on.
     * Code should still always go through the named field and never compute an ID by adding an
     * offset to another one, because the run does not hold throughout the table.
     */
    public static final int abc_action_bar_item_background_material = 2131230790;
    public static final int abc_btn_borderless_material = 2131230791;
    public static final int abc_btn_check_material = 2131230792;
    public static final int abc_btn_check_material_anim = 2131230793;
    /**
     * Two constants with nearly identical names still get separate IDs, 2131230794 and 2131230795.
     * Each must be looked up on its own and neither can be derived from the other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230794;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230795;
    public static final int abc_btn_colored_material = 2131230796;
    public static final int abc_btn_default_mtrl_shape = 2131230797;
    public static final int abc_btn_radio_material = 2131230798;
    public static final int abc_btn_radio_material_anim = 2131230799;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230800;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230801;
    /**
     * All values lie well inside the positive int range. The largest, 2131231994 at the end of the
     * table, is below Integer.MAX_VALUE of 2147483647, so no field overflows or turns negative.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230802;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230803;
    public static final int abc_cab_background_internal_bg = 2131230804;
    public static final int abc_cab_background_top_material = 2131230805;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230806;
    public static final int abc_control_background_material = 2131230807;
    public static final int abc_dialog_material_background = 2131230808;
    public static final int abc_edit_text_material = 2131230809;
    public static final int abc_ic_ab_back_material = 2131230810;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230811;
    public static final int abc_ic_clear_material = 2131230812;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230813;
    public static final int abc_ic_go_search_api_material = 2131230814;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230815;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230816;
    public static final int abc_ic_menu_overflow_material = 2131230817;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230818;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230819;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230820;
    public static final int abc_ic_search_api_material = 2131230821;
    public static final int abc_ic_voice_search_api_material = 2131230822;
    public static final int abc_item_background_holo_dark = 2131230823;
    public static final int abc_item_background_holo_light = 2131230824;
    public static final int abc_list_divider_material = 2131230825;
    public static final int abc_list_divider_mtrl_alpha = 2131230826;
    public static final int abc_list_focused_holo = 2131230827;
    public static final int abc_list_longpressed_holo = 2131230828;
    public static final int abc_list_pressed_holo_dark = 2131230829;
    public static final int abc_list_pressed_holo_light = 2131230830;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230831;
    public static final int abc_list_selector_background_transition_holo_light = 2131230832;
    public static final int abc_list_selector_disabled_holo_dark = 2131230833;
    public static final int abc_list_selector_disabled_holo_light = 2131230834;
    public static final int abc_list_selector_holo_dark = 2131230835;
    public static final int abc_list_selector_holo_light = 2131230836;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230837;
    public static final int abc_popup_background_mtrl_mult = 2131230838;
    public static final int abc_ratingbar_indicator_material = 2131230839;
    public static final int abc_ratingbar_material = 2131230840;
    public static final int abc_ratingbar_small_material = 2131230841;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230842;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230843;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230844;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230845;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230846;
    public static final int abc_seekbar_thumb_material = 2131230847;
    public static final int abc_seekbar_tick_mark_material = 2131230848;
    public static final int abc_seekbar_track_material = 2131230849;
    public static final int abc_spinner_mtrl_am_alpha = 2131230850;
    public static final int abc_spinner_textfield_background_material = 2131230851;
    public static final int abc_star_black_48dp = 2131230852;
    public static final int abc_star_half_black_48dp = 2131230853;
    public static final int abc_switch_thumb_material = 2131230854;
    public static final int abc_switch_track_mtrl_alpha = 2131230855;
    public static final int abc_tab_indicator_material = 2131230856;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230857;
    public static final int abc_text_cursor_material = 2131230858;
    public static final int abc_text_select_handle_left_mtrl = 2131230859;
    public static final int abc_text_select_handle_middle_mtrl = 2131230860;
    public static final int abc_text_select_handle_right_mtrl = 2131230861;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230862;
    public static final int abc_textfield_default_mtrl_alpha = 2131230863;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230864;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230865;
    public static final int abc_textfield_search_material = 2131230866;
    public static final int abc_vector_test = 2131230867;
    /**
     * The numbering jumps here from 2131230867 to 2131230874, a step of seven rather than one.
     * This shows that order and spacing carry no meaning beyond each field's own value.
     */
    public static final int avd_hide_password = 2131230874;
    public static final int avd_show_password = 2131230875;
    /**
     * Another jump, from 2131230875 to 2131231064 (189 apart). Any table indexed by these IDs must
     * be a map keyed by the value, not an array sized from the first constant.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231064;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231065;
    public static final int btn_checkbox_unchecked_mtrl = 2131231066;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231067;
    public static final int btn_radio_off_mtrl = 2131231068;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231069;
    public static final int btn_radio_on_mtrl = 2131231070;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231071;
    /**
     * Values keep ascending in declaration order, which follows the alphabetical order of the
     * names. No two fields in this class share a number, so a reverse map from ID to name built
     * from these fields has no collisions.
     */
    public static final int design_fab_background = 2131231108;
    public static final int design_ic_visibility = 2131231109;
    public static final int design_ic_visibility_off = 2131231110;
    public static final int design_password_eye = 2131231111;
    public static final int design_snackbar_background = 2131231112;
    /**
     * Between these two icons the IDs differ by 73 (2131231447 to 2131231520). Spacing again
     * varies, so nothing may assume a fixed stride between entries.
     */
    public static final int ic_clock_black_24dp = 2131231447;
    public static final int ic_keyboard_black_24dp = 2131231520;
    public static final int ic_mtrl_checked_circle = 2131231578;
    public static final int ic_mtrl_chip_checked_black = 2131231579;
    public static final int ic_mtrl_chip_checked_circle = 2131231580;
    public static final int ic_mtrl_chip_close_circle = 2131231581;
    public static final int material_cursor_drawable = 2131231737;
    public static final int material_ic_calendar_black_24dp = 2131231738;
    public static final int material_ic_clear_black_24dp = 2131231739;
    public static final int material_ic_edit_black_24dp = 2131231740;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231741;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231742;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231743;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231744;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231745;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231746;
    /**
     * These IDs are usable only with the resource table built together with this class. Passing
     * one to a Resources object from another package resolves against that package's table
     * instead, which can give a different drawable or throw.
     */
    public static final int mtrl_dialog_background = 2131231758;
    public static final int mtrl_dropdown_arrow = 2131231759;
    public static final int mtrl_ic_arrow_drop_down = 2131231760;
    public static final int mtrl_ic_arrow_drop_up = 2131231761;
    public static final int mtrl_ic_cancel = 2131231762;
    /**
     * The step from 2131231762 to 2131231766 is four, not one. Code that iterates over a numeric
     * range of IDs would hit values that are not declared here.
     */
    public static final int mtrl_ic_error = 2131231766;
    public static final int mtrl_navigation_bar_item_background = 2131231768;
    public static final int mtrl_popupmenu_background = 2131231769;
    public static final int mtrl_tabs_default_indicator = 2131231783;
    public static final int navigation_empty_icon = 2131231784;
    /**
     * The constants from here to notify_panel_notification_icon_bg run consecutively from
     * 2131231786 to 2131231797. That run is specific to this table and must not be relied on.
     */
    public static final int notification_action_background = 2131231786;
    public static final int notification_bg = 2131231787;
    public static final int notification_bg_low = 2131231788;
    public static final int notification_bg_low_normal = 2131231789;
    public static final int notification_bg_low_pressed = 2131231790;
    public static final int notification_bg_normal = 2131231791;
    public static final int notification_bg_normal_pressed = 2131231792;
    public static final int notification_icon_background = 2131231793;
    public static final int notification_template_icon_bg = 2131231794;
    public static final int notification_template_icon_low_bg = 2131231795;
    public static final int notification_tile_bg = 2131231796;
    public static final int notify_panel_notification_icon_bg = 2131231797;
    /**
     * The last two constants, 2131231993 and 2131231994, close the table. Anything added to it
     * must keep each number unique among these fields and keep it matching the entry in the
     * resource table.
     */
    public static final int tooltip_frame_dark = 2131231993;
    public static final int tooltip_frame_light = 2131231994;
}
