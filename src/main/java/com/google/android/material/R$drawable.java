/*
 * Holds int identifiers for drawable resources, one public static final constant per drawable
 * name, so code can refer to a drawable by a checked Java name rather than a raw number. Every
 * value here starts with the same upper sixteen bits, 0x7f08. In the Android resource id layout
 * the top byte is the package and the next byte the resource type, so only the low sixteen bits
 * tell these constants apart; for example 0x7f0800c4 has entry index 0x00c4, which is 196. There
 * is no state beyond these constants and no behaviour: a caller reads a field and passes the int
 * to an Android resource lookup, which throws Resources.NotFoundException if the running app has
 * no resource with that id. No order of access is needed, since every field is a compile-time
 * constant fixed before any code runs.
 */
package com.google.android.material;

/**
 * The class is final with a private constructor, so it can be neither subclassed nor instantiated
 * and serves only as a namespace for its constants. Each field is a static final int set from a
 * literal, so Java copies its value into every class that reads it when that class is built;
 * changing a number here therefore does not change classes already built against the old value.
 */
public final class R$drawable {
    /**
     * Constants are listed in ascending name order and their values rise with them, from
     * 0x7f0800c4 here to 0x7f080544 at the end. The entries from here through abc_vector_test run
     * without a break, 0x7f0800c4 to 0x7f080112, which is 0x112 - 0xc4 + 1 = 79 constants, one per
     * line.
     */
    public static final int abc_ab_share_pack_mtrl_alpha                  = 0x7f0800c4;
    public static final int abc_action_bar_item_background_material       = 0x7f0800c5;
    public static final int abc_btn_borderless_material                   = 0x7f0800c6;
    public static final int abc_btn_check_material                        = 0x7f0800c7;
    public static final int abc_btn_check_material_anim                   = 0x7f0800c8;
    public static final int abc_btn_check_to_on_mtrl_000                  = 0x7f0800c9;
    public static final int abc_btn_check_to_on_mtrl_015                  = 0x7f0800ca;
    public static final int abc_btn_colored_material                      = 0x7f0800cb;
    public static final int abc_btn_default_mtrl_shape                    = 0x7f0800cc;
    public static final int abc_btn_radio_material                        = 0x7f0800cd;
    public static final int abc_btn_radio_material_anim                   = 0x7f0800ce;
    public static final int abc_btn_radio_to_on_mtrl_000                  = 0x7f0800cf;
    public static final int abc_btn_radio_to_on_mtrl_015                  = 0x7f0800d0;
    public static final int abc_btn_switch_to_on_mtrl_00001               = 0x7f0800d1;
    public static final int abc_btn_switch_to_on_mtrl_00012               = 0x7f0800d2;
    public static final int abc_cab_background_internal_bg                = 0x7f0800d3;
    public static final int abc_cab_background_top_material               = 0x7f0800d4;
    public static final int abc_cab_background_top_mtrl_alpha             = 0x7f0800d5;
    public static final int abc_control_background_material               = 0x7f0800d6;
    public static final int abc_dialog_material_background                = 0x7f0800d7;
    public static final int abc_edit_text_material                        = 0x7f0800d8;
    public static final int abc_ic_ab_back_material                       = 0x7f0800d9;
    public static final int abc_ic_arrow_drop_right_black_24dp            = 0x7f0800da;
    public static final int abc_ic_clear_material                         = 0x7f0800db;
    public static final int abc_ic_commit_search_api_mtrl_alpha           = 0x7f0800dc;
    public static final int abc_ic_go_search_api_material                 = 0x7f0800dd;
    public static final int abc_ic_menu_copy_mtrl_am_alpha                = 0x7f0800de;
    public static final int abc_ic_menu_cut_mtrl_alpha                    = 0x7f0800df;
    public static final int abc_ic_menu_overflow_material                 = 0x7f0800e0;
    public static final int abc_ic_menu_paste_mtrl_am_alpha               = 0x7f0800e1;
    public static final int abc_ic_menu_selectall_mtrl_alpha              = 0x7f0800e2;
    public static final int abc_ic_menu_share_mtrl_alpha                  = 0x7f0800e3;
    public static final int abc_ic_search_api_material                    = 0x7f0800e4;
    public static final int abc_ic_voice_search_api_material              = 0x7f0800e5;
    public static final int abc_item_background_holo_dark                 = 0x7f0800e6;
    public static final int abc_item_background_holo_light                = 0x7f0800e7;
    public static final int abc_list_divider_material                     = 0x7f0800e8;
    public static final int abc_list_divider_mtrl_alpha                   = 0x7f0800e9;
    public static final int abc_list_focused_holo                         = 0x7f0800ea;
    public static final int abc_list_longpressed_holo                     = 0x7f0800eb;
    public static final int abc_list_pressed_holo_dark                    = 0x7f0800ec;
    public static final int abc_list_pressed_holo_light                   = 0x7f0800ed;
    /**
     * Values follow name order, not name length, so the ..._holo_dark form gets 0x7f0800ee and the
     * ..._holo_light form the next value, 0x7f0800ef, the same dark-before-light order as the
     * pressed pair just above.
     */
    public static final int abc_list_selector_background_transition_holo_dark  = 0x7f0800ee;
    public static final int abc_list_selector_background_transition_holo_light  = 0x7f0800ef;
    public static final int abc_list_selector_disabled_holo_dark          = 0x7f0800f0;
    public static final int abc_list_selector_disabled_holo_light         = 0x7f0800f1;
    public static final int abc_list_selector_holo_dark                   = 0x7f0800f2;
    public static final int abc_list_selector_holo_light                  = 0x7f0800f3;
    public static final int abc_menu_hardkey_panel_mtrl_mult              = 0x7f0800f4;
    public static final int abc_popup_background_mtrl_mult                = 0x7f0800f5;
    public static final int abc_ratingbar_indicator_material              = 0x7f0800f6;
    public static final int abc_ratingbar_material                        = 0x7f0800f7;
    public static final int abc_ratingbar_small_material                  = 0x7f0800f8;
    public static final int abc_scrubber_control_off_mtrl_alpha           = 0x7f0800f9;
    public static final int abc_scrubber_control_to_pressed_mtrl_000      = 0x7f0800fa;
    public static final int abc_scrubber_control_to_pressed_mtrl_005      = 0x7f0800fb;
    public static final int abc_scrubber_primary_mtrl_alpha               = 0x7f0800fc;
    public static final int abc_scrubber_track_mtrl_alpha                 = 0x7f0800fd;
    public static final int abc_seekbar_thumb_material                    = 0x7f0800fe;
    public static final int abc_seekbar_tick_mark_material                = 0x7f0800ff;
    public static final int abc_seekbar_track_material                    = 0x7f080100;
    public static final int abc_spinner_mtrl_am_alpha                     = 0x7f080101;
    public static final int abc_spinner_textfield_background_material     = 0x7f080102;
    public static final int abc_star_black_48dp                           = 0x7f080103;
    public static final int abc_star_half_black_48dp                      = 0x7f080104;
    public static final int abc_switch_thumb_material                     = 0x7f080105;
    public static final int abc_switch_track_mtrl_alpha                   = 0x7f080106;
    public static final int abc_tab_indicator_material                    = 0x7f080107;
    public static final int abc_tab_indicator_mtrl_alpha                  = 0x7f080108;
    public static final int abc_text_cursor_material                      = 0x7f080109;
    public static final int abc_text_select_handle_left_mtrl              = 0x7f08010a;
    public static final int abc_text_select_handle_middle_mtrl            = 0x7f08010b;
    public static final int abc_text_select_handle_right_mtrl             = 0x7f08010c;
    public static final int abc_textfield_activated_mtrl_alpha            = 0x7f08010d;
    public static final int abc_textfield_default_mtrl_alpha              = 0x7f08010e;
    public static final int abc_textfield_search_activated_mtrl_alpha     = 0x7f08010f;
    public static final int abc_textfield_search_default_mtrl_alpha       = 0x7f080110;
    public static final int abc_textfield_search_material                 = 0x7f080111;
    public static final int abc_vector_test                               = 0x7f080112;
    /**
     * The numbering jumps here from 0x7f080112 to 0x7f080174, a step of 0x62, which is 98. Ids in
     * this class are therefore not contiguous, and a drawable must not be found by adding an
     * offset to another constant; read each one from its own field.
     */
    public static final int avd_hide_password                             = 0x7f080174;
    public static final int avd_show_password                             = 0x7f080175;
    /**
     * Another jump, from 0x7f080175 to 0x7f080239, a step of 0xc4, which is 196. The btn_
     * constants then run without a break to 0x7f080240, eight entries.
     */
    public static final int btn_checkbox_checked_mtrl                     = 0x7f080239;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08023a;
    public static final int btn_checkbox_unchecked_mtrl                   = 0x7f08023b;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08023c;
    public static final int btn_radio_off_mtrl                            = 0x7f08023d;
    public static final int btn_radio_off_to_on_mtrl_animation            = 0x7f08023e;
    public static final int btn_radio_on_mtrl                             = 0x7f08023f;
    public static final int btn_radio_on_to_off_mtrl_animation            = 0x7f080240;
    /**
     * From 0x7f080240 the next value is 0x7f080267, 39 further on. The five design_ entries are
     * consecutive, 0x267 through 0x26b.
     */
    public static final int design_fab_background                         = 0x7f080267;
    public static final int design_ic_visibility                          = 0x7f080268;
    public static final int design_ic_visibility_off                      = 0x7f080269;
    public static final int design_password_eye                           = 0x7f08026a;
    public static final int design_snackbar_background                    = 0x7f08026b;
    /**
     * The ic_ entries are spread out: 0x7f0802ca, then 0x7f0802ea and 0x7f0802eb, then 0x7f080339.
     * Names that sort next to each other here can still have widely separated ids.
     */
    public static final int ic_arrow_back_black_24                        = 0x7f0802ca;
    public static final int ic_clear_black_24                             = 0x7f0802ea;
    public static final int ic_clock_black_24dp                           = 0x7f0802eb;
    public static final int ic_keyboard_black_24dp                        = 0x7f080339;
    /**
     * ic_m3_ sorts before ic_mtrl_ because the character 3 comes before m, and the values keep
     * that order: 0x345 to 0x347, then 0x35a to 0x35d.
     */
    public static final int ic_m3_chip_check                              = 0x7f080345;
    public static final int ic_m3_chip_checked_circle                     = 0x7f080346;
    public static final int ic_m3_chip_close                              = 0x7f080347;
    public static final int ic_mtrl_checked_circle                        = 0x7f08035a;
    public static final int ic_mtrl_chip_checked_black                    = 0x7f08035b;
    public static final int ic_mtrl_chip_checked_circle                   = 0x7f08035c;
    public static final int ic_mtrl_chip_close_circle                     = 0x7f08035d;
    public static final int ic_search_black_24                            = 0x7f08038f;
    /**
     * The m3_ block runs from 0x7f0803d5 to 0x7f0803df without a break, eleven entries. No
     * constant here uses 0x7f0803e0, because material_cursor_drawable starts at 0x7f0803e1.
     */
    public static final int m3_appbar_background                          = 0x7f0803d5;
    public static final int m3_avd_hide_password                          = 0x7f0803d6;
    public static final int m3_avd_show_password                          = 0x7f0803d7;
    public static final int m3_password_eye                               = 0x7f0803d8;
    public static final int m3_popupmenu_background_overlay               = 0x7f0803d9;
    public static final int m3_radiobutton_ripple                         = 0x7f0803da;
    public static final int m3_selection_control_ripple                   = 0x7f0803db;
    public static final int m3_tabs_background                            = 0x7f0803dc;
    public static final int m3_tabs_line_indicator                        = 0x7f0803dd;
    public static final int m3_tabs_rounded_line_indicator                = 0x7f0803de;
    public static final int m3_tabs_transparent_background                = 0x7f0803df;
    /**
     * The material_ entries take ten consecutive values, 0x7f0803e1 to 0x7f0803ea, in the same
     * name order as the lines below.
     */
    public static final int material_cursor_drawable                      = 0x7f0803e1;
    public static final int material_ic_calendar_black_24dp               = 0x7f0803e2;
    public static final int material_ic_clear_black_24dp                  = 0x7f0803e3;
    public static final int material_ic_edit_black_24dp                   = 0x7f0803e4;
    public static final int material_ic_keyboard_arrow_left_black_24dp    = 0x7f0803e5;
    public static final int material_ic_keyboard_arrow_next_black_24dp    = 0x7f0803e6;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0803e7;
    public static final int material_ic_keyboard_arrow_right_black_24dp   = 0x7f0803e8;
    public static final int material_ic_menu_arrow_down_black_24dp        = 0x7f0803e9;
    public static final int material_ic_menu_arrow_up_black_24dp          = 0x7f0803ea;
    /**
     * From here to mtrl_tabs_default_indicator the values are consecutive, 0x7f0804f9 to
     * 0x7f08051d, which is 0x51d - 0x4f9 + 1 = 37 constants.
     */
    public static final int mtrl_bottomsheet_drag_handle                  = 0x7f0804f9;
    /**
     * The checkbox names share the mtrl_checkbox_button prefix and sort by what follows it. The
     * bare name comes first, then _checked_unchecked, then the seven _icon forms, then
     * _unchecked_checked, each one value above the last.
     */
    public static final int mtrl_checkbox_button                          = 0x7f0804fa;
    public static final int mtrl_checkbox_button_checked_unchecked        = 0x7f0804fb;
    public static final int mtrl_checkbox_button_icon                     = 0x7f0804fc;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate  = 0x7f0804fd;
    public static final int mtrl_checkbox_button_icon_checked_unchecked   = 0x7f0804fe;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked  = 0x7f0804ff;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked  = 0x7f080500;
    public static final int mtrl_checkbox_button_icon_unchecked_checked   = 0x7f080501;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate  = 0x7f080502;
    public static final int mtrl_checkbox_button_unchecked_checked        = 0x7f080503;
    public static final int mtrl_dialog_background                        = 0x7f080504;
    public static final int mtrl_dropdown_arrow                           = 0x7f080505;
    public static final int mtrl_ic_arrow_drop_down                       = 0x7f080506;
    public static final int mtrl_ic_arrow_drop_up                         = 0x7f080507;
    public static final int mtrl_ic_cancel                                = 0x7f080508;
    public static final int mtrl_ic_check_mark                            = 0x7f080509;
    public static final int mtrl_ic_checkbox_checked                      = 0x7f08050a;
    public static final int mtrl_ic_checkbox_unchecked                    = 0x7f08050b;
    public static final int mtrl_ic_error                                 = 0x7f08050c;
    public static final int mtrl_ic_indeterminate                         = 0x7f08050d;
    public static final int mtrl_navigation_bar_item_background           = 0x7f08050e;
    public static final int mtrl_popupmenu_background                     = 0x7f08050f;
    public static final int mtrl_popupmenu_background_overlay             = 0x7f080510;
    /**
     * Ten mtrl_switch_thumb constants take 0x7f080511 to 0x7f08051a. Each is a distinct id, and
     * none can be computed from another.
     */
    public static final int mtrl_switch_thumb                             = 0x7f080511;
    public static final int mtrl_switch_thumb_checked                     = 0x7f080512;
    public static final int mtrl_switch_thumb_checked_pressed             = 0x7f080513;
    public static final int mtrl_switch_thumb_checked_unchecked           = 0x7f080514;
    public static final int mtrl_switch_thumb_pressed                     = 0x7f080515;
    public static final int mtrl_switch_thumb_pressed_checked             = 0x7f080516;
    public static final int mtrl_switch_thumb_pressed_unchecked           = 0x7f080517;
    public static final int mtrl_switch_thumb_unchecked                   = 0x7f080518;
    public static final int mtrl_switch_thumb_unchecked_checked           = 0x7f080519;
    public static final int mtrl_switch_thumb_unchecked_pressed           = 0x7f08051a;
    /**
     * mtrl_switch_track and its _decoration form take 0x7f08051b and 0x7f08051c, directly after
     * the last thumb entry.
     */
    public static final int mtrl_switch_track                             = 0x7f08051b;
    public static final int mtrl_switch_track_decoration                  = 0x7f08051c;
    public static final int mtrl_tabs_default_indicator                   = 0x7f08051d;
    /**
     * navigation_empty_icon takes 0x7f08051f, so no constant in this class uses 0x7f08051e, the
     * value after mtrl_tabs_default_indicator.
     */
    public static final int navigation_empty_icon                         = 0x7f08051f;
    /**
     * The notification_ group runs from 0x7f080529 to 0x7f080530. It resumes at 0x7f080532, so
     * 0x7f080531 is skipped, and notify_panel_notification_icon_bg follows at 0x7f080535.
     */
    public static final int notification_action_background                = 0x7f080529;
    public static final int notification_bg                               = 0x7f08052a;
    public static final int notification_bg_low                           = 0x7f08052b;
    public static final int notification_bg_low_normal                    = 0x7f08052c;
    public static final int notification_bg_low_pressed                   = 0x7f08052d;
    public static final int notification_bg_normal                        = 0x7f08052e;
    public static final int notification_bg_normal_pressed                = 0x7f08052f;
    public static final int notification_icon_background                  = 0x7f080530;
    public static final int notification_template_icon_bg                 = 0x7f080532;
    public static final int notification_template_icon_low_bg             = 0x7f080533;
    public static final int notification_tile_bg                          = 0x7f080534;
    public static final int notify_panel_notification_icon_bg             = 0x7f080535;
    /**
     * After 0x7f080535 the next value is 0x7f080542, 13 further on. test_level_drawable and the
     * two tooltip_frame_ entries take the last three consecutive ids, and the class ends at
     * 0x7f080544, its largest value.
     */
    public static final int test_level_drawable                           = 0x7f080542;
    public static final int tooltip_frame_dark                            = 0x7f080543;
    public static final int tooltip_frame_light                           = 0x7f080544;

    /**
     * Private and empty, so no instance of this holder can be made from outside. All access goes
     * through the static fields, read as R$drawable.name.
     */
    private R$drawable() { }
}
