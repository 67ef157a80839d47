package com.syvelio.ltp;

/**
 * Ids of this app's id resources, one static final int per name. Each value follows the platform's
 * resource id layout: the top byte 0x7f marks the app's own package, the next byte 0x0d is the
 * type shared by every entry here, and the low 16 bits are the entry index. For example,
 * RelativeLayout1 = 0x7f0d00be is package 0x7f, type 0x0d and entry 0x00be, which is 190. The
 * numbers must agree with the resource table packaged with the app. If one is edited by hand,
 * findViewById looks for a different view, or for none and then returns null. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it. Changing a
 * number here without recompiling those classes leaves them using the old one.
 */
public final class R$id {
    /**
     * Fields are ordered by name, not by value. RelativeLayout1 is entry 0x00be, the next field,
     * action0, is 0x0149, and action_bar_activity_content below is 0x0000. Code must not assume
     * ascending values or compute one id from another.
     */
    public static final int RelativeLayout1 = 0x7f0d00be;
    public static final int action0 = 0x7f0d0149;
    public static final int action_bar = 0x7f0d0065;
    /**
     * This is the lowest entry in this class, 0x0000. The highest is pb_pressed_shape at
     * 0x7f0d01c1, entry 449. With 450 fields, the entries cover 0 through 449 exactly when no two
     * fields share a value. Every value lies between 2131558400 and 2131558849, so all are
     * positive and none equals View.NO_ID, which is -1.
     */
    public static final int action_bar_activity_content = 0x7f0d0000;
    public static final int action_bar_container = 0x7f0d0064;
    public static final int action_bar_root = 0x7f0d0060;
    public static final int action_bar_spinner = 0x7f0d0001;
    public static final int action_bar_subtitle = 0x7f0d0049;
    public static final int action_bar_title = 0x7f0d0048;
    public static final int action_context_bar = 0x7f0d0066;
    public static final int action_divider = 0x7f0d014d;
    public static final int action_menu_divider = 0x7f0d0002;
    public static final int action_menu_presenter = 0x7f0d0003;
    public static final int action_mode_bar = 0x7f0d0062;
    public static final int action_mode_bar_stub = 0x7f0d0061;
    public static final int action_mode_close_button = 0x7f0d004a;
    public static final int actions_pane = 0x7f0d00a1;
    public static final int actionspane_body = 0x7f0d0088;
    public static final int actionspane_body_needs_scroll = 0x7f0d008a;
    public static final int actionspane_body_scroll = 0x7f0d0089;
    public static final int actionspane_header = 0x7f0d0086;
    public static final int actionspane_header_flipp = 0x7f0d0084;
    public static final int actionspane_header_scroll = 0x7f0d0085;
    public static final int actionspane_loading_header = 0x7f0d0087;
    public static final int activity_chooser_view_content = 0x7f0d004b;
    public static final int adjust_height = 0x7f0d001a;
    public static final int adjust_width = 0x7f0d001b;
    public static final int alertTitle = 0x7f0d0055;
    /**
     * Short generic names such as always, never, none, normal, dialog and test are entries in the
     * same single id namespace as the view ids. Any layout that gives a view one of these names as
     * its id receives exactly this value, so renaming one changes every place that uses it.
     */
    public static final int always = 0x7f0d001f;
    public static final int anchored = 0x7f0d0024;
    public static final int art = 0x7f0d0140;
    public static final int authButton = 0x7f0d00da;
    public static final int bag_details_img = 0x7f0d0095;
    public static final int bag_details_info = 0x7f0d0097;
    public static final int bag_details_properties = 0x7f0d0096;
    public static final int beginning = 0x7f0d0017;
    public static final int blue_top = 0x7f0d009f;
    public static final int body = 0x7f0d00c2;
    public static final int bodyWrapper = 0x7f0d0107;
    public static final int book_now = 0x7f0d0039;
    public static final int bttAcept = 0x7f0d015e;
    public static final int bttBack = 0x7f0d01ad;
    public static final int bttCam = 0x7f0d01bb;
    public static final int bttCancel = 0x7f0d008f;
    public static final int bttCar = 0x7f0d01a9;
    public static final int bttCloseCard = 0x7f0d009b;
    public static final int bttCloseLikert = 0x7f0d01a1;
    public static final int bttCreateRole = 0x7f0d00f5;
    public static final int bttDiceRoll = 0x7f0d019f;
    public static final int bttDirectionsClose = 0x7f0d012f;
    public static final int bttDoLogin = 0x7f0d0118;
    public static final int bttDoSignup = 0x7f0d0112;
    /**
     * bttJoin1 is 0x00f4 and bttJoin2 is 0x0101, so a number in the name says nothing about the
     * value. Code that handles several of these must list each field rather than add an offset.
     */
    public static final int bttJoin1 = 0x7f0d00f4;
    public static final int bttJoin2 = 0x7f0d0101;
    public static final int bttLogin = 0x7f0d00f1;
    public static final int bttLoveRating = 0x7f0d01b5;
    public static final int bttMap = 0x7f0d01aa;
    public static final int bttMapSwipe = 0x7f0d0124;
    public static final int bttOk = 0x7f0d0090;
    public static final int bttProgress = 0x7f0d009c;
    public static final int bttSendDate = 0x7f0d0199;
    public static final int bttSendLikert = 0x7f0d01a2;
    public static final int bttSendOption = 0x7f0d01b2;
    public static final int bttShowContent = 0x7f0d00a0;
    public static final int bttShowDialog = 0x7f0d011a;
    public static final int bttShowLogin = 0x7f0d0105;
    public static final int bttShowSignup = 0x7f0d0106;
    public static final int bttTraps = 0x7f0d01ab;
    public static final int bttWalking = 0x7f0d01a8;
    public static final int bttWrapperJoin1 = 0x7f0d00ed;
    public static final int bttWrapperJoin2 = 0x7f0d00f3;
    public static final int bttWrapperJoin3 = 0x7f0d00f9;
    public static final int btt_call = 0x7f0d00c9;
    public static final int btt_goto_web = 0x7f0d0077;
    public static final int btt_next = 0x7f0d017a;
    public static final int btt_ok = 0x7f0d017b;
    public static final int btt_web = 0x7f0d00ca;
    public static final int bttsWrap = 0x7f0d008d;
    public static final int buttonOk = 0x7f0d0195;
    public static final int buttonPanel = 0x7f0d005b;
    public static final int button_cancel = 0x7f0d0160;
    public static final int button_ok = 0x7f0d0162;
    public static final int button_rotate = 0x7f0d0161;
    public static final int buttons = 0x7f0d0146;
    public static final int buyButton = 0x7f0d0036;
    public static final int buy_now = 0x7f0d003a;
    public static final int buy_with = 0x7f0d003b;
    public static final int buy_with_google = 0x7f0d003c;
    public static final int cancel_action = 0x7f0d014a;
    public static final int cast_notification_id = 0x7f0d0004;
    public static final int checkSelectClasses = 0x7f0d00fb;
    public static final int checkSelectRole = 0x7f0d00f6;
    public static final int checkbox = 0x7f0d005d;
    public static final int chronometer = 0x7f0d0150;
    public static final int classic = 0x7f0d0040;
    public static final int collapseActionView = 0x7f0d0020;
    public static final int collapsed = 0x7f0d0025;
    /**
     * Ids with the com_facebook_ prefix sit in this class and the 0x7f package alongside the app's
     * own, so both share one namespace. A view in an app layout given the same name would get the
     * same id, and findViewById could not tell the two apart within one hierarchy.
     */
    public static final int com_facebook_body_frame = 0x7f0d00b5;
    public static final int com_facebook_button_xout = 0x7f0d00b7;
    public static final int com_facebook_login_activity_progress_bar = 0x7f0d00a5;
    public static final int com_facebook_picker_activity_circle = 0x7f0d00a4;
    public static final int com_facebook_picker_checkbox = 0x7f0d00a7;
    public static final int com_facebook_picker_checkbox_stub = 0x7f0d00ab;
    public static final int com_facebook_picker_divider = 0x7f0d00af;
    public static final int com_facebook_picker_done_button = 0x7f0d00ae;
    public static final int com_facebook_picker_image = 0x7f0d00a8;
    public static final int com_facebook_picker_list_section_header = 0x7f0d00ac;
    public static final int com_facebook_picker_list_view = 0x7f0d00a3;
    public static final int com_facebook_picker_profile_pic_stub = 0x7f0d00a9;
    public static final int com_facebook_picker_row_activity_circle = 0x7f0d00a6;
    public static final int com_facebook_picker_search_text = 0x7f0d00b4;
    public static final int com_facebook_picker_title = 0x7f0d00aa;
    public static final int com_facebook_picker_title_bar = 0x7f0d00b1;
    public static final int com_facebook_picker_title_bar_stub = 0x7f0d00b0;
    public static final int com_facebook_picker_top_bar = 0x7f0d00ad;
    public static final int com_facebook_search_bar_view = 0x7f0d00b3;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0d00b9;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0d00b8;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0d00b6;
    public static final int com_facebook_usersettingsfragment_login_button = 0x7f0d00bc;
    public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0d00ba;
    public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0d00bb;
    public static final int contentPanel = 0x7f0d0056;
    public static final int contentWrapper = 0x7f0d0099;
    public static final int cr_option_buttons = 0x7f0d01b1;
    public static final int cr_options_wrapper = 0x7f0d01af;
    public static final int crlocsList = 0x7f0d01a3;
    public static final int crouton_ok_btt = 0x7f0d00c0;
    public static final int crouton_text = 0x7f0d00bf;
    public static final int crouton_wrap = 0x7f0d00bd;
    public static final int custom = 0x7f0d005a;
    public static final int customPanel = 0x7f0d0059;
    public static final int customerClickableAdvItem = 0x7f0d00c3;
    public static final int customerHero = 0x7f0d00cc;
    public static final int customer_advs_header_txt = 0x7f0d00c6;
    public static final int customer_advs_help_txt = 0x7f0d00c8;
    public static final int customer_advs_wrapper = 0x7f0d00c7;
    public static final int customer_info_wrapper = 0x7f0d00d5;
    public static final int customer_item_wrapper = 0x7f0d00d4;
    public static final int customer_root_scroll = 0x7f0d00d3;
    public static final int customersList = 0x7f0d00d7;
    public static final int customersListLoading = 0x7f0d00d8;
    public static final int decor_content_parent = 0x7f0d0063;
    public static final int default_activity_button = 0x7f0d004e;
    public static final int default_control_frame = 0x7f0d013f;
    public static final int descWrapp = 0x7f0d00cd;
    public static final int details_item_price = 0x7f0d015a;
    public static final int dialog = 0x7f0d0028;
    public static final int directionsHtml = 0x7f0d012e;
    public static final int directions_wrapper = 0x7f0d012c;
    public static final int disableHome = 0x7f0d000d;
    public static final int disconnect = 0x7f0d0147;
    public static final int donate_with = 0x7f0d003d;
    public static final int donate_with_google = 0x7f0d003e;
    public static final int dropdown = 0x7f0d0029;
    public static final int edit_query = 0x7f0d0067;
    public static final int end = 0x7f0d0018;
    public static final int end_padder = 0x7f0d0155;
    public static final int expand_activities_button = 0x7f0d004c;
    public static final int expanded = 0x7f0d0026;
    public static final int expanded_menu = 0x7f0d005c;
    public static final int feed_empty_text = 0x7f0d00e0;
    public static final int feed_list = 0x7f0d00e1;
    public static final int feed_list_container = 0x7f0d00df;
    public static final int feed_loading = 0x7f0d00e2;
    public static final int feed_title = 0x7f0d00e4;
    public static final int fix_map_bug_black_screen = 0x7f0d0120;
    public static final int flipperJoin = 0x7f0d00ea;
    public static final int flipperLoginSignup = 0x7f0d010b;
    public static final int flipperRolling = 0x7f0d019a;
    public static final int flipperSharePicture = 0x7f0d01b7;
    public static final int google_wallet_classic = 0x7f0d0041;
    public static final int google_wallet_grayscale = 0x7f0d0042;
    public static final int google_wallet_monochrome = 0x7f0d0043;
    public static final int grayscale = 0x7f0d0044;
    public static final int gridview = 0x7f0d008c;
    public static final int hcr_logo = 0x7f0d0108;
    public static final int hidden = 0x7f0d0027;
    public static final int holo_dark = 0x7f0d0030;
    public static final int holo_light = 0x7f0d0031;
    public static final int home = 0x7f0d0005;
    public static final int homeAsUp = 0x7f0d000e;
    /**
     * horizontal and vertical (below) are id entries, not the LinearLayout orientation constants
     * HORIZONTAL = 0 and VERTICAL = 1. They must not be passed where an orientation is expected.
     */
    public static final int horizontal = 0x7f0d0015;
    public static final int hybrid = 0x7f0d001c;
    public static final int ic_play_m = 0x7f0d0098;
    public static final int icon = 0x7f0d0050;
    public static final int ifRoom = 0x7f0d0021;
    public static final int image = 0x7f0d004d;
    /**
     * imageView1 to imageView5 currently hold the consecutive entries 0x007d to 0x0081, but
     * nothing in this class ties that to the names. Read each field rather than adding 1 to
     * imageView1.
     */
    public static final int imageView1 = 0x7f0d007d;
    public static final int imageView2 = 0x7f0d007e;
    public static final int imageView3 = 0x7f0d007f;
    public static final int imageView4 = 0x7f0d0080;
    public static final int imageView5 = 0x7f0d0081;
    public static final int imgBagItem = 0x7f0d0091;
    public static final int imgBeacon = 0x7f0d0194;
    public static final int imgCustomerLogo = 0x7f0d00d2;
    public static final int imgDate = 0x7f0d0197;
    public static final int imgDices = 0x7f0d019b;
    public static final int imgLarge = 0x7f0d01a4;
    public static final int imgLogo = 0x7f0d0074;
    public static final int imgRatingPlayerPic = 0x7f0d0166;
    public static final int imgRatingValue = 0x7f0d0167;
    public static final int imgRecapIcon = 0x7f0d016a;
    public static final int imgSelected = 0x7f0d0094;
    public static final int imgStep1 = 0x7f0d01b8;
    public static final int imgStep2 = 0x7f0d01b9;
    public static final int img_feed_icon = 0x7f0d00db;
    public static final int img_icon = 0x7f0d0158;
    public static final int img_pic = 0x7f0d015f;
    public static final int info = 0x7f0d0154;
    public static final int infowindowBttWalking = 0x7f0d0132;
    public static final int iv_background = 0x7f0d016d;
    public static final int iv_icon = 0x7f0d0174;
    public static final int iv_shadow = 0x7f0d016e;
    public static final int labeled_img_img = 0x7f0d0103;
    public static final int labeled_img_title = 0x7f0d0104;
    public static final int labeled_loading_img = 0x7f0d0102;
    public static final int large = 0x7f0d0046;
    public static final int layout_left_menu = 0x7f0d0171;
    public static final int layout_right_menu = 0x7f0d0173;
    public static final int line1 = 0x7f0d014e;
    public static final int line3 = 0x7f0d0152;
    public static final int listMode = 0x7f0d000a;
    public static final int list_item = 0x7f0d004f;
    public static final int listview = 0x7f0d017c;
    public static final int loading_details = 0x7f0d018d;
    public static final int location_dialog_buttons = 0x7f0d0198;
    public static final int logo = 0x7f0d0135;
    public static final int logo_only = 0x7f0d003f;
    public static final int lquote = 0x7f0d0163;
    public static final int ltp_about_customer = 0x7f0d0078;
    public static final int ltp_about_customer_img = 0x7f0d007a;
    public static final int ltp_about_title = 0x7f0d0075;
    public static final int lytLinearCustomerLifeStyles = 0x7f0d00d0;
    public static final int lytTxtRolename = 0x7f0d00fd;
    public static final int mMenu = 0x7f0d0139;
    public static final int mainMapWrap = 0x7f0d0121;
    public static final int main_big_wrap = 0x7f0d009e;
    public static final int map = 0x7f0d0122;
    public static final int mapProgressBar = 0x7f0d0123;
    public static final int map_locate_me = 0x7f0d0126;
    public static final int map_locate_target = 0x7f0d0125;
    public static final int map_switch_layer = 0x7f0d0129;
    public static final int map_txt_title = 0x7f0d012b;
    public static final int map_zoom_minus = 0x7f0d0127;
    public static final int map_zoom_plus = 0x7f0d0128;
    public static final int markerTitle = 0x7f0d0131;
    public static final int marker_directions_wrapper = 0x7f0d012d;
    public static final int marker_infowindow_wrapper = 0x7f0d0130;
    /**
     * match_parent here is an id entry, not ViewGroup.LayoutParams.MATCH_PARENT (-1), and
     * wrap_content below is not WRAP_CONTENT (-2). Passed as a size, this field would ask for a
     * width of 2131558456 pixels, the decimal value of 0x7f0d0038.
     */
    public static final int match_parent = 0x7f0d0038;
    public static final int media_actions = 0x7f0d014c;
    public static final int media_route_control_frame = 0x7f0d013e;
    public static final int media_route_list = 0x7f0d013a;
    public static final int media_route_volume_layout = 0x7f0d0144;
    public static final int media_route_volume_slider = 0x7f0d0145;
    public static final int memo = 0x7f0d00d6;
    public static final int menu_adventure_title = 0x7f0d00c5;
    public static final int menu_app_title = 0x7f0d016c;
    public static final int middle = 0x7f0d0019;
    public static final int monochrome = 0x7f0d0045;
    public static final int msg1 = 0x7f0d0136;
    public static final int multiply = 0x7f0d002b;
    public static final int never = 0x7f0d0022;
    public static final int noAdventure = 0x7f0d011c;
    public static final int noMemories = 0x7f0d0134;
    public static final int noResults = 0x7f0d0138;
    public static final int none = 0x7f0d000f;
    public static final int normal = 0x7f0d000b;
    public static final int or_select = 0x7f0d0119;
    public static final int pBar = 0x7f0d019d;
    public static final int pager = 0x7f0d011f;
    public static final int parentPanel = 0x7f0d0052;
    public static final int pb_complete_shape = 0x7f0d01bd;
    public static final int pb_error_shape = 0x7f0d01be;
    public static final int pb_normal_shape = 0x7f0d01bf;
    public static final int pb_normal_shape_bottom = 0x7f0d01c0;
    public static final int pb_pressed_shape = 0x7f0d01c1;
    public static final int picker_subtitle = 0x7f0d00b2;
    public static final int play_pause = 0x7f0d0141;
    public static final int prev_next_wrapp = 0x7f0d010a;
    public static final int production = 0x7f0d0032;
    public static final int progressBar1 = 0x7f0d00e3;
    public static final int progress_circular = 0x7f0d0006;
    public static final int progress_horizontal = 0x7f0d0007;
    public static final int propWrapp = 0x7f0d00e6;
    public static final int prop_minus = 0x7f0d00e5;
    public static final int prop_plus = 0x7f0d00e9;
    public static final int property = 0x7f0d00e7;
    public static final int pwdWrapper = 0x7f0d0115;
    public static final int pwdWrapperSignup = 0x7f0d010f;
    public static final int radio = 0x7f0d005f;
    public static final int radio0 = 0x7f0d00ef;
    public static final int radioSelectInstance = 0x7f0d00ee;
    public static final int radioSelectRole = 0x7f0d00f7;
    public static final int ratingsEmptyList = 0x7f0d01b3;
    public static final int ratingsList = 0x7f0d01b4;
    public static final int respect = 0x7f0d017e;
    public static final int robohelp_0 = 0x7f0d0177;
    public static final int robohelp_1 = 0x7f0d0178;
    public static final int robohelp_2 = 0x7f0d0179;
    public static final int rollWrap = 0x7f0d008b;
    public static final int route_name = 0x7f0d013c;
    public static final int routes_author_name = 0x7f0d0181;
    public static final int routes_gallery = 0x7f0d0184;
    public static final int routes_item_category = 0x7f0d0183;
    public static final int routes_item_download = 0x7f0d0187;
    public static final int routes_item_header_container = 0x7f0d0180;
    public static final int routes_item_map = 0x7f0d0185;
    public static final int routes_item_share = 0x7f0d0186;
    public static final int routes_published_date = 0x7f0d0182;
    public static final int routes_scroll = 0x7f0d017f;
    public static final int routes_start2 = 0x7f0d018c;
    public static final int routes_start_adv = 0x7f0d018a;
    public static final int routes_txt_desc_title = 0x7f0d0188;
    public static final int routes_txt_description = 0x7f0d0189;
    public static final int routes_txt_title2 = 0x7f0d018b;
    public static final int rquote = 0x7f0d0164;
    public static final int sTextInput = 0x7f0d0191;
    public static final int saction_bar = 0x7f0d0133;
    public static final int sandbox = 0x7f0d0033;
    public static final int satellite = 0x7f0d001d;
    public static final int sback = 0x7f0d0192;
    public static final int screen = 0x7f0d002c;
    public static final int scrollFicha = 0x7f0d00f8;
    public static final int scrollSplash = 0x7f0d0157;
    public static final int scrollView = 0x7f0d0057;
    public static final int sdots = 0x7f0d018e;
    public static final int search_badge = 0x7f0d0069;
    public static final int search_bar = 0x7f0d0068;
    public static final int search_button = 0x7f0d006a;
    public static final int search_close_btn = 0x7f0d006f;
    public static final int search_edit_frame = 0x7f0d006b;
    public static final int search_go_btn = 0x7f0d0071;
    public static final int search_mag_icon = 0x7f0d006c;
    public static final int search_plate = 0x7f0d006d;
    public static final int search_src_text = 0x7f0d006e;
    public static final int search_voice_btn = 0x7f0d0072;
    public static final int select_dialog_listview = 0x7f0d0073;
    public static final int selectionDetails = 0x7f0d0037;
    public static final int sep = 0x7f0d00d1;
    public static final int separator = 0x7f0d00f0;
    public static final int separator1 = 0x7f0d0159;
    public static final int settings = 0x7f0d013d;
    public static final int sglass = 0x7f0d0190;
    public static final int shortcut = 0x7f0d005e;
    public static final int showCustom = 0x7f0d0010;
    public static final int showHome = 0x7f0d0011;
    public static final int showTitle = 0x7f0d0012;
    public static final int signin_wrap = 0x7f0d0109;
    public static final int simpletitle_container = 0x7f0d012a;
    public static final int slide = 0x7f0d0014;
    public static final int sliding_layout = 0x7f0d009d;
    public static final int small = 0x7f0d0047;
    public static final int split_action_bar = 0x7f0d0008;
    public static final int sqr = 0x7f0d018f;
    public static final int src_atop = 0x7f0d002d;
    public static final int src_in = 0x7f0d002e;
    public static final int src_over = 0x7f0d002f;
    public static final int stars = 0x7f0d01a0;
    public static final int status_bar_latest_event_content = 0x7f0d014b;
    public static final int stop = 0x7f0d0148;
    public static final int strict_sandbox = 0x7f0d0034;
    public static final int submit_area = 0x7f0d0070;
    public static final int subtitle = 0x7f0d0143;
    public static final int sv_left_menu = 0x7f0d0170;
    public static final int sv_menu_holder = 0x7f0d016f;
    public static final int sv_right_menu = 0x7f0d0172;
    public static final int tabMode = 0x7f0d000c;
    public static final int terrain = 0x7f0d001e;
    public static final int test = 0x7f0d0035;
    public static final int text = 0x7f0d0153;
    public static final int text2 = 0x7f0d0151;
    public static final int textSpacerNoButtons = 0x7f0d0058;
    public static final int textView0 = 0x7f0d00fc;
    public static final int textView1 = 0x7f0d0137;
    public static final int textView6 = 0x7f0d015c;
    public static final int text_wrapper = 0x7f0d0142;
    public static final int time = 0x7f0d014f;
    /**
     * Generic ids such as title, text, icon, body and wrapper can appear in many layouts. Within
     * one view hierarchy findViewById returns the first matching view it finds. Two views carrying
     * this id in the same tree therefore cannot both be reached by id from their common parent.
     */
    public static final int title = 0x7f0d0051;
    public static final int title_bar = 0x7f0d013b;
    public static final int title_template = 0x7f0d0054;
    public static final int topPanel = 0x7f0d0053;
    public static final int tv_title = 0x7f0d0175;
    public static final int txtBagItemTitle = 0x7f0d0093;
    public static final int txtBeaconCRDescription = 0x7f0d0193;
    public static final int txtClearance = 0x7f0d01a7;
    public static final int txtClue = 0x7f0d00a2;
    public static final int txtCustomerBriefDescription = 0x7f0d00cf;
    public static final int txtCustomerName = 0x7f0d00ce;
    public static final int txtCustomerText = 0x7f0d0079;
    public static final int txtDateCRDescription = 0x7f0d0196;
    public static final int txtDicerollCRDescription = 0x7f0d019e;
    public static final int txtDicerollResult = 0x7f0d019c;
    public static final int txtExternal = 0x7f0d0083;
    public static final int txtExternalTitle = 0x7f0d0082;
    public static final int txtIcons = 0x7f0d007b;
    public static final int txtJoin1Header = 0x7f0d00eb;
    public static final int txtLocationName = 0x7f0d01a5;
    public static final int txtLoginName = 0x7f0d0114;
    public static final int txtLoginPassword = 0x7f0d0116;
    public static final int txtLoginSignUpEnjoyWith = 0x7f0d015b;
    public static final int txtLoginSignupHeader = 0x7f0d00f2;
    public static final int txtMainNoAdventure = 0x7f0d011d;
    public static final int txtNFTH = 0x7f0d01a6;
    public static final int txtPlayername = 0x7f0d010e;
    public static final int txtRatingAuthor = 0x7f0d0168;
    public static final int txtRatingComment = 0x7f0d0165;
    public static final int txtRatingDate = 0x7f0d0169;
    public static final int txtRecapText = 0x7f0d016b;
    public static final int txtRoleName = 0x7f0d00fe;
    public static final int txtRollCount = 0x7f0d0092;
    public static final int txtSendRollTitle = 0x7f0d008e;
    public static final int txtSharepictureDesc = 0x7f0d01ba;
    public static final int txtUbiplay = 0x7f0d0076;
    public static final int txtSignupName = 0x7f0d010d;
    public static final int txtSignupPassword = 0x7f0d0110;
    public static final int txtThanksIcons = 0x7f0d007c;
    public static final int txtTitle = 0x7f0d011b;
    public static final int txt_customer_address = 0x7f0d00cb;
    public static final int txt_customer_adv_title = 0x7f0d00c4;
    public static final int txt_distribute_points = 0x7f0d00ff;
    public static final int txt_feed_what = 0x7f0d00de;
    public static final int txt_feed_when = 0x7f0d00dd;
    public static final int txt_feed_who = 0x7f0d00dc;
    public static final int txt_userinput_comment = 0x7f0d01b6;
    public static final int txt_userinput_number = 0x7f0d01ac;
    public static final int txt_userinput_text = 0x7f0d01bc;
    public static final int up = 0x7f0d0009;
    public static final int useLogo = 0x7f0d0013;
    public static final int use_fb_ltp_html = 0x7f0d00d9;
    public static final int userinput_options_wrapper = 0x7f0d01b0;
    public static final int value = 0x7f0d00e8;
    public static final int vertical = 0x7f0d0016;
    public static final int viewLogin = 0x7f0d0113;
    public static final int viewPwdLogin = 0x7f0d0117;
    public static final int viewPwdSignup = 0x7f0d0111;
    public static final int viewSignup = 0x7f0d010c;
    public static final int webView = 0x7f0d009a;
    public static final int webViewShadow = 0x7f0d011e;
    public static final int withText = 0x7f0d0023;
    public static final int wrapBttPlayRoll = 0x7f0d00c1;
    public static final int wrapLoginSignup = 0x7f0d00ec;
    public static final int wrapSplash = 0x7f0d0156;
    public static final int wrapUserinputOption = 0x7f0d01ae;
    public static final int wrap_content = 0x7f0d002a;
    public static final int wrappFicha = 0x7f0d00fa;
    public static final int wrappProperties = 0x7f0d0100;
    public static final int wrapp_continue = 0x7f0d015d;
    public static final int wrapper = 0x7f0d0176;
    public static final int wrapperDetails = 0x7f0d017d;
}
