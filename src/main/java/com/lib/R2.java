/*
 * Maps resource names to int ids in three nested groups, Color, Id and Layout, which PinWheel and
 * PinWheelView read. Most fields are literal compile-time constants. dialog_bg, pinwheel and the
 * Layout pinwheelview are blank finals copied in static blocks from com.text.overlay.R, and these
 * three are the only fields the two views use. The literal ids are inlined into callers by the
 * compiler. The three copied ids are read at run time and trigger initialization of their nested
 * class on first access.
 */
package com.lib;

public final class R2 {
    /**
     * Color resource ids; PinWheel passes dialog_bg from this group to getResources().getColor.
     */
    public static final class Color {
        /**
         * Literal ids like this one are constant expressions, so a class that reads one keeps its
         * own copy of the number, and changing a value here does not reach callers until they are
         * recompiled.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131034112;
        public static final int abc_background_cache_hint_selector_material_light = 2131034113;
        public static final int abc_color_highlight_material = 2131034116;
        public static final int abc_input_method_navigation_guard = 2131034119;
        public static final int abc_primary_text_disable_only_material_dark = 2131034120;
        public static final int abc_primary_text_disable_only_material_light = 2131034121;
        public static final int abc_primary_text_material_dark = 2131034122;
        public static final int abc_primary_text_material_light = 2131034123;
        public static final int abc_search_url_text = 2131034124;
        public static final int abc_search_url_text_normal = 2131034125;
        public static final int abc_search_url_text_pressed = 2131034126;
        public static final int abc_search_url_text_selected = 2131034127;
        public static final int abc_secondary_text_material_dark = 2131034128;
        public static final int abc_secondary_text_material_light = 2131034129;
        public static final int accent_material_dark = 2131034136;
        public static final int accent_material_light = 2131034137;
        public static final int background_floating_material_dark = 2131034140;
        public static final int background_floating_material_light = 2131034141;
        public static final int background_material_dark = 2131034142;
        public static final int background_material_light = 2131034143;
        public static final int bright_foreground_disabled_material_dark = 2131034152;
        public static final int bright_foreground_disabled_material_light = 2131034153;
        public static final int bright_foreground_inverse_material_dark = 2131034154;
        public static final int bright_foreground_inverse_material_light = 2131034155;
        public static final int bright_foreground_material_dark = 2131034156;
        public static final int bright_foreground_material_light = 2131034157;
        public static final int button_material_dark = 2131034158;
        public static final int button_material_light = 2131034159;
        /**
         * Blank final with no initializer: Java requires the static block below to assign it
         * exactly once, and since it is not a constant expression it cannot serve as a switch case
         * label or annotation value.
         */
        public static final int dialog_bg;
        public static final int dim_foreground_disabled_material_dark = 2131034215;
        public static final int dim_foreground_disabled_material_light = 2131034216;
        public static final int dim_foreground_material_dark = 2131034217;
        public static final int dim_foreground_material_light = 2131034218;
        public static final int foreground_material_dark = 2131034233;
        public static final int foreground_material_light = 2131034234;
        public static final int highlighted_text_material_dark = 2131034239;
        public static final int highlighted_text_material_light = 2131034240;
        public static final int material_blue_grey_800 = 2131034253;
        public static final int material_blue_grey_900 = 2131034254;
        public static final int material_blue_grey_950 = 2131034255;
        public static final int material_deep_teal_200 = 2131034256;
        public static final int material_deep_teal_500 = 2131034257;
        public static final int material_grey_100 = 2131034258;
        public static final int material_grey_300 = 2131034259;
        public static final int material_grey_50 = 2131034260;
        public static final int material_grey_600 = 2131034261;
        public static final int material_grey_800 = 2131034262;
        public static final int material_grey_850 = 2131034263;
        public static final int material_grey_900 = 2131034264;
        public static final int primary_dark_material_dark = 2131034280;
        public static final int primary_dark_material_light = 2131034281;
        public static final int primary_material_dark = 2131034282;
        public static final int primary_material_light = 2131034283;
        public static final int primary_text_default_material_dark = 2131034284;
        public static final int primary_text_default_material_light = 2131034285;
        public static final int primary_text_disabled_material_dark = 2131034286;
        public static final int primary_text_disabled_material_light = 2131034287;
        public static final int ripple_material_dark = 2131034304;
        public static final int ripple_material_light = 2131034305;
        public static final int secondary_text_default_material_dark = 2131034306;
        public static final int secondary_text_default_material_light = 2131034307;
        public static final int secondary_text_disabled_material_dark = 2131034308;
        public static final int secondary_text_disabled_material_light = 2131034309;
        public static final int switch_thumb_disabled_material_dark = 2131034313;
        public static final int switch_thumb_disabled_material_light = 2131034314;
        public static final int switch_thumb_material_dark = 2131034315;
        public static final int switch_thumb_material_light = 2131034316;
        public static final int switch_thumb_normal_material_dark = 2131034317;
        public static final int switch_thumb_normal_material_light = 2131034318;

        static {
            // Runs when R2.Color is initialized, which reading dialog_bg causes but reading one of
            // the literal constants does not; the value is taken from com.text.overlay.R at run
            // time.
            dialog_bg = com.text.overlay.R.color.dialog_bg;
        }
    }

    /**
     * View id group; PinWheelView finds its PinWheel child with pinwheel.
     */
    public static final class Id {
        public static final int action0 = 2131230727;
        public static final int action_bar = 2131230728;
        public static final int action_bar_activity_content = 2131230729;
        public static final int action_bar_container = 2131230730;
        public static final int action_bar_root = 2131230731;
        public static final int action_bar_spinner = 2131230732;
        public static final int action_bar_subtitle = 2131230733;
        public static final int action_bar_title = 2131230734;
        public static final int action_context_bar = 2131230736;
        public static final int action_divider = 2131230737;
        public static final int action_menu_divider = 2131230739;
        public static final int action_menu_presenter = 2131230740;
        public static final int action_mode_bar = 2131230741;
        public static final int action_mode_bar_stub = 2131230742;
        public static final int action_mode_close_button = 2131230743;
        public static final int activity_chooser_view_content = 2131230746;
        public static final int alertTitle = 2131230774;
        public static final int always = 2131230777;
        public static final int beginning = 2131230827;
        public static final int buttonPanel = 2131230835;
        public static final int cancel_action = 2131230836;
        public static final int checkbox = 2131230846;
        public static final int chronometer = 2131230847;
        public static final int collapseActionView = 2131230854;
        public static final int contentPanel = 2131230868;
        public static final int custom = 2131230881;
        public static final int customPanel = 2131230882;
        public static final int decor_content_parent = 2131230892;
        public static final int default_activity_button = 2131230894;
        public static final int disableHome = 2131230924;
        public static final int edit_query = 2131230971;
        public static final int end = 2131230984;
        public static final int end_padder = 2131230985;
        public static final int expand_activities_button = 2131230992;
        public static final int expanded_menu = 2131230993;
        public static final int home = 2131231031;
        public static final int homeAsUp = 2131231032;
        public static final int icon = 2131231035;
        public static final int ifRoom = 2131231038;
        public static final int image = 2131231039;
        public static final int info = 2131231045;
        public static final int line1 = 2131231086;
        public static final int line3 = 2131231087;
        public static final int listMode = 2131231088;
        public static final int list_item = 2131231090;
        public static final int media_actions = 2131231131;
        public static final int middle = 2131231138;
        public static final int multiply = 2131231142;
        public static final int never = 2131231165;
        public static final int none = 2131231170;
        public static final int normal = 2131231171;
        public static final int parentPanel = 2131231186;
        /**
         * Blank final assigned in the static block at the end of this group, not a compile-time
         * constant.
         */
        public static final int pinwheel;
        /**
         * A literal id, distinct from the Layout entry of the same name; PinWheelView inflates
         * with the Layout entry, not this one.
         */
        public static final int pinwheelview = 2131231191;
        public static final int progress_circular = 2131231210;
        public static final int progress_horizontal = 2131231211;
        public static final int radio = 2131231325;
        public static final int screen = 2131231352;
        public static final int scrollIndicatorDown = 2131231354;
        public static final int scrollIndicatorUp = 2131231355;
        public static final int scrollView = 2131231356;
        public static final int search_badge = 2131231358;
        public static final int search_bar = 2131231359;
        public static final int search_button = 2131231360;
        public static final int search_close_btn = 2131231361;
        public static final int search_edit_frame = 2131231362;
        public static final int search_go_btn = 2131231363;
        public static final int search_mag_icon = 2131231364;
        public static final int search_plate = 2131231365;
        public static final int search_src_text = 2131231366;
        public static final int search_voice_btn = 2131231367;
        public static final int select_dialog_listview = 2131231369;
        public static final int shortcut = 2131231404;
        public static final int showCustom = 2131231405;
        public static final int showHome = 2131231406;
        public static final int showTitle = 2131231407;
        public static final int spacer = 2131231421;
        public static final int split_action_bar = 2131231433;
        public static final int src_atop = 2131231436;
        public static final int src_in = 2131231437;
        public static final int src_over = 2131231438;
        public static final int status_bar_latest_event_content = 2131231448;
        public static final int submit_area = 2131231450;
        public static final int tabMode = 2131231452;
        public static final int text = 2131231457;
        public static final int text2 = 2131231458;
        public static final int textSpacerNoButtons = 2131231459;
        public static final int time = 2131231464;
        public static final int title = 2131231466;
        public static final int title_template = 2131231469;
        public static final int topPanel = 2131231472;
        public static final int up = 2131231488;
        public static final int useLogo = 2131231489;
        public static final int withText = 2131231514;
        public static final int wrap_content = 2131231516;

        static {
            // findViewById returns null when no view has this id, so the inflated pinwheelview
            // layout must give its PinWheel the id copied here.
            pinwheel = com.text.overlay.R.id.pinwheel;
        }
    }

    /**
     * Layout resource ids, used as the first argument to LayoutInflater.inflate.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int notification_media_action = 2131361923;
        public static final int notification_media_cancel_action = 2131361924;
        public static final int notification_template_big_media = 2131361925;
        public static final int notification_template_big_media_narrow = 2131361927;
        public static final int notification_template_media = 2131361932;
        public static final int notification_template_part_chronometer = 2131361934;
        public static final int notification_template_part_time = 2131361935;
        /**
         * Blank final set in the static block below; reading it in PinWheelView.onFinishInflate is
         * what first initializes R2.Layout.
         */
        public static final int pinwheelview;
        public static final int pinwheel_dialog = 2131361936;
        public static final int select_dialog_item_material = 2131361948;
        public static final int select_dialog_multichoice_material = 2131361949;
        public static final int select_dialog_singlechoice_material = 2131361950;
        public static final int support_simple_spinner_dropdown_item = 2131361954;

        static {
            // Copied from com.text.overlay.R.layout, so inflate gets the layout id defined under
            // that R class rather than a literal number.
            pinwheelview = com.text.overlay.R.layout.pinwheelview;
        }
    }
}
