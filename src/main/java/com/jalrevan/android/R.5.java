package com.jalrevan.android;

public final class R {

	public static final class string {
		
		public static final int order_place = 2131296737;
		
		public static final int order_visit_time = 2131296734;
		
		public static final int order_visitor = 2131296735;
		
		public static final int pay_failed = 2131296748;
		
		public static final int pay_success = 2131296747;

		public static final int pay_title = 2131296617;
		
		public static final int phone_album = 2131296711;
		
		public static final int pinterest = 2131296419;

		public static final int pinterest_client_inavailable = 2131296388;
		
		public static final int please_waiting = 2131296483;
		
		public static final int pm_str = 2131296523;
		
		public static final int pocket = 2131296433;
		
		public static final int position__city = 2131296621;
		
		public static final int position_and_time = 2131296547;
		
		public static final int price_tic = 2131296553;
		
		public static final int pull_to_refresh = 2131296268;
		
		public static final int qq = 2131296418;
		
		public static final int qq_client_inavailable = 2131296387;
		
		public static final int qzone = 2131296399;
		
		public static final int rc_conversation_setting_add_discussion_member_failure = 2131296320;
		
		public static final int rc_conversation_setting_clear_messages_prompt = 2131296313;
		
		public static final int rc_conversation_setting_discussion_name = 2131296314;
		
		public static final int rc_conversation_setting_discussion_open_invite = 2131296315;
		
		public static final int rc_conversation_setting_exit_discussion_failure = 2131296318;

		public static final int rc_conversation_setting_new_message_receive = 2131296316;

		public static final int rc_conversation_setting_remove_discussion_member_failure = 2131296319;
		
		public static final int rc_conversation_setting_update_discussion_name = 2131296317;
		
		public static final int rc_conversation_setting_update_discussion_name_failure = 2131296321;
		
		public static final int rc_create_chatroom_fail = 2131296327;
		
		public static final int rc_create_chatroom_notice = 2131296326;
		
		public static final int rc_default_discussion_name = 2131296379;
		
		public static final int rc_default_group_name = 2131296378;
		
		public static final int rc_group_conversation_list_name = 2131296339;
		public static final int rc_image_load_fail = 2131296345;
		public static final int rc_location_fail = 2131296377;
		public static final int rc_location_handler = 2131296376;
		public static final int rc_notification_contact = 2131296275;
		public static final int rc_notification_msg = 2131296274;
		public static final int rc_notification_send = 2131296273;
		public static final int rc_notification_ticker_text = 2131296276;
		public static final int rc_public_data_process = 2131296365;
		public static final int rc_rejected_by_blacklist_prompt = 2131296380;
		public static final int rc_rejected_by_blacklist_voice_prompt = 2131296381;
		public static final int rc_voice_unauthorized = 2131296349;
		public static final int re_start_app = 2131296283;
		public static final int register_agree_rule = 2131296672;
		public static final int register_name = 2131296667;
		public static final int register_name_hint = 2131296668;
		public static final int register_pwd = 2131296669;
		public static final int register_pwd_2 = 2131296671;
		public static final int register_pwd_hint = 2131296670;
		public static final int register_rule_text = 2131296673;
		public static final int register_title = 2131296666;
		public static final int relase_update = 2131296517;
		public static final int release_to_refresh = 2131296269;
		public static final int renren = 2131296405;
		public static final int request_dating_waiting = 2131296495;
		public static final int request_no_url_info = 2131296489;
		public static final int reservation_cancle_order = 2131296616;
		public static final int reservation_for_friend = 2131296602;
		public static final int reservation_for_me = 2131296601;
		public static final int reservation_name = 2131296604;
		public static final int reservation_name2 = 2131296605;
		public static final int reservation_num = 2131296607;
		public static final int reservation_num_str = 2131296608;
		public static final int reservation_phone_wechat = 2131296606;
		public static final int reservation_please_input_name = 2131296613;
		public static final int reservation_please_input_pho = 2131296614;
		public static final int reservation_please_select_time = 2131296615;
		public static final int reservation_select_line = 2131296611;
		public static final int reservation_select_time = 2131296609;
		public static final int reservation_str = 2131296603;
		public static final int reservation_time = 2131296612;
		public static final int reservation_yuding_info = 2131296610;
		public static final int resetpwd_code_send_prompt = 2131296686;
		public static final int resetpwd_comit_text = 2131296678;
		public static final int resetpwd_email_text = 2131296681;
		public static final int resetpwd_get_code = 2131296683;
		public static final int resetpwd_input_code = 2131296685;
		public static final int resetpwd_message_text = 2131296679;
		public static final int resetpwd_new_fail = 2131296689;
		public static final int resetpwd_new_succ = 2131296688;
		public static final int resetpwd_noreg = 2131296690;
		public static final int resetpwd_phone_text = 2131296680;
		public static final int resetpwd_send_again = 2131296684;
		public static final int resetpwd_send_code = 2131296682;
		public static final int resetpwd_set_new_pwd = 2131296687;
		public static final int resetpwd_title = 2131296677;
		public static final int rich_icon_image_txt = 2131296284;
		public static final int rich_icon_location_txt = 2131296286;
		public static final int rich_icon_phone_txt = 2131296287;
		public static final int rich_icon_take_photo_txt = 2131296285;
		public static final int sale_time = 2131296544;
		public static final int sec_str = 2131296524;
		public static final int select__city = 2131296622;
		public static final int select__city_empty = 2131296623;
		public static final int select_a_friend = 2131296272;
		public static final int select_one_plat_at_least = 2131296265;
		public static final int setting_str1 = 2131296454;
		public static final int setting_str10 = 2131296463;
		public static final int setting_str2 = 2131296455;
		public static final int setting_str3 = 2131296456;
		public static final int setting_str4 = 2131296457;
		public static final int setting_str5 = 2131296458;
		public static final int setting_str6 = 2131296459;
		public static final int setting_str7 = 2131296460;
		public static final int setting_str8 = 2131296461;
		public static final int setting_str9 = 2131296462;
		public static final int setting_title = 2131296453;
		public static final int shake2share = 2131296271;
		public static final int share = 2131296261;
		public static final int share_canceled = 2131296264;
		public static final int share_completed = 2131296263;
		public static final int share_failed = 2131296267;
		public static final int share_to = 2131296260;
		public static final int share_to_baidutieba = 2131296444;
		public static final int share_to_mingdao = 2131296448;
		public static final int share_to_qq = 2131296446;
		public static final int share_to_qzone = 2131296445;
		public static final int share_to_qzone_default = 2131296449;
		public static final int sharing = 2131296259;
		public static final int shortmessage = 2131296408;
		public static final int show_download_image_loading = 2131296343;
		public static final int show_download_image_title = 2131296342;
		public static final int show_image_comfirm = 2131296289;
		public static final int show_image_download_failure = 2131296294;
		public static final int show_image_reselect = 2131296288;
		public static final int show_image_save = 2131296291;
		public static final int show_image_save_failure = 2131296293;
		public static final int show_image_save_success = 2131296292;
		public static final int sinaweibo = 2131296397;
		public static final int sohumicroblog = 2131296409;
		public static final int sohusuishenkan = 2131296410;
		public static final int sorry_carmear_fail = 2131296714;
		public static final int sorry_no_sd = 2131296715;
		public static final int specific_itinerary = 2131296551;
		public static final int story = 2131296539;
		public static final int sure_exit_kuro_ok = 2131296514;
		public static final int sys_resource_dir = 2131296277;
		public static final int tag_id = 2131296301;
		public static final int tencentweibo = 2131296398;
		public static final int tour_canserver_time = 2131296589;
		public static final int tour_canserver_time_str = 2131296588;
		public static final int tour_info = 2131296571;
		public static final int tour_info_book = 2131296576;
		public static final int tour_info_button1 = 2131296590;
		public static final int tour_info_button2 = 2131296591;
		public static final int tour_info_button3 = 2131296592;
		public static final int tour_info_card = 2131296572;
		public static final int tour_info_card_hobby = 2131296581;
		public static final int tour_info_card_id = 2131296574;
		public static final int tour_info_card_place = 2131296580;
		public static final int tour_info_card_professional = 2131296582;
		public static final int tour_info_card_time = 2131296578;
		public static final int tour_info_evaluation = 2131296585;
		public static final int tour_info_identity = 2131296573;
		public static final int tour_info_moive = 2131296575;
		public static final int tour_info_place = 2131296579;
		public static final int tour_info_sport = 2131296577;
		public static final int tour_info_story = 2131296583;
		public static final int tour_info_story_str = 2131296584;
		public static final int tour_line = 2131296586;
		public static final int tour_price_info = 2131296587;
		public static final int tour_str = 2131296530;
		public static final int tourguide_str = 2131296536;
		public static final int tourists_str = 2131296535;
		public static final int tumblr = 2131296421;
		public static final int twitter = 2131296404;
		public static final int updata_nabt = 2131296470;
		public static final int updata_opbt = 2131296469;
		public static final int update_down_again = 2131296473;
		public static final int update_down_failed = 2131296472;
		public static final int update_down_install = 2131296476;
		public static final int update_down_over = 2131296475;
		public static final int update_downnow = 2131296471;
		public static final int update_downnow_conent = 2131296474;
		public static final int update_find_newversion = 2131296467;
		public static final int update_software_content = 2131296468;
		public static final int update_software_iknow = 2131296466;
		public static final int update_software_isnew = 2131296465;
		public static final int update_software_title = 2131296464;
		public static final int use_login_button = 2131296450;
		public static final int user_edit_text = 2131296717;
		public static final int user_save_faild = 2131296719;
		public static final int user_save_seccess = 2131296718;
		public static final int user_save_text = 2131296716;
		public static final int userinfo_birth_place = 2131296698;
		public static final int userinfo_book = 2131296702;
		public static final int userinfo_edit_title = 2131296692;
		public static final int userinfo_headico = 2131296693;
		public static final int userinfo_name = 2131296694;
		public static final int userinfo_sex = 2131296695;
		public static final int userinfo_live_time = 2131296696;
		public static final int userinfo_live_place = 2131296697;
		public static final int userinfo_job = 2131296699;

		public static final int userinfo_hobby = 2131296700;

		public static final int userinfo_movie = 2131296701;
		public static final int userinfo_sport = 2131296703;
		public static final int userinfo_signature = 2131296704;
		public static final int userinfo_phone = 2131296705;
		public static final int userinfo_wechat = 2131296706;
		public static final int userinfo_mystory = 2131296707;
		public static final int userinfo_man = 2131296708;
		public static final int userinfo_weman = 2131296709;
		public static final int userinfo_title = 2131296691;

		public static final int view_message_bar_send = 2131296279;
		public static final int view_message_bar_voice_speak = 2131296280;
		public static final int view_message_bar_voice_speak_end = 2131296281;
		public static final int visit_time = 2131296545;
		public static final int visit_together_title = 2131296600;
		public static final int visitor_birthplace = 2131296567;
		public static final int visitor_hobby = 2131296569;
		public static final int visitor_info = 2131296564;
		public static final int visitor_information = 2131296565;
		public static final int visitor_introduction = 2131296570;
		public static final int visitor_job = 2131296568;
		public static final int visitor_liveplace = 2131296566;
		public static final int vkontakte = 2131296423;
		public static final int voice_dialog_cancel_send = 2131296347;
		public static final int voice_dialog_collect = 2131296346;
		public static final int voice_dialog_time_short = 2131296348;
		public static final int voice_length = 2131296328;
		public static final int walk_together = 2131296552;
		public static final int want_comment = 2131296556;
		public static final int website = 2131296383;

		public static final int wechatfavorite = 2131296402;

		public static final int wechatmoments = 2131296401;

		public static final int week_time_appointment = 2131296620;

		public static final int weektime_select_server_time = 2131296750;

		public static final int weektime_str = 2131296749;
		public static final int weibo_oauth_regiseter = 2131296382;
		public static final int weibo_upload_content = 2131296384;
		public static final int wechat = 2131296400;
		public static final int wechat_client_inavailable = 2131296385;

		public static final int whatsapp = 2131296432;
		public static final int whatsapp_client_inavailable = 2131296394;

		public static final int will_order_wpj = 2131296729;
		public static final int will_order_ypj = 2131296728;
		public static final int will_order_yqx = 2131296731;
		public static final int will_order_ywc = 2131296730;
		public static final int will_start_order = 2131296720;

		public static final int will_start_order_num = 2131296721;
		public static final int will_start_order_person = 2131296722;
		public static final int will_start_order_price = 2131296725;
		public static final int will_start_order_time = 2131296723;
		public static final int will_start_order_tour = 2131296724;
		public static final int will_start_order_warm = 2131296727;
		public static final int will_start_order_warmstr = 2131296726;
		public static final int yixin = 2131296425;
		public static final int yixin_client_inavailable = 2131296390;
		public static final int yixinmoments = 2131296426;
		public static final int year_str = 2131296518;
		public static final int youdao = 2131296413;

	}
	
    public static final class style {
		
		public static final int AlertDialogIOSStyle = 2131361804;
		
		public static final int AnimHead = 2131361810;
		
		public static final int AppBaseTheme = 2131361809;
		
		public static final int ImageScale = 2131361811;

		public static final int ListDialogIOSAnimation = 2131361806;
		
		public static final int ListDialogIOSStyle = 2131361805;

		public static final int MyRatingBar = 2131361792;
		
		public static final int NoTitleBarTheme = 2131361808;

		public static final int RcDialog = 2131361794;

		public static final int RcTheme = 2131361793;
		
		public static final int RcTheme_ActionBar = 2131361795;

		public static final int RcTheme_ActionBar_Back = 2131361799;

		public static final int RcTheme_ActionBar_Button = 2131361796;
		
		public static final int RcTheme_ActionBar_Logo = 2131361798;
		
		public static final int RcTheme_ActionBar_Title = 2131361797;
		
		public static final int RcTheme_Setting = 2131361800;
		
		public static final int RcTheme_Setting_HighLight = 2131361802;
		
		public static final int RcTheme_Setting_Submit = 2131361801;
		
		public static final int RcTheme_Toolbar = 2131361803;
		
		public static final int Theme_AppStartLoadTranslucent = 2131361807;
		
	}
	public static final class styleable {
		
		public static final int AsyncImageView_defDrawable = 1;
		
		public static final int AsyncImageView_shape = 0;
		
		public static final int CirclePageIndicator_android_background = 1;
		
		public static final int CirclePageIndicator_android_orientation = 0;
		
		public static final int CirclePageIndicator_centered_ = 2;

		public static final int CirclePageIndicator_fillColor = 4;
		
		public static final int CirclePageIndicator_pageColor = 5;
		
		public static final int CirclePageIndicator_radius_ = 6;
		public static final int CirclePageIndicator_snap = 7;
		
		public static final int CirclePageIndicator_strokeColor = 8;
		
		public static final int CirclePageIndicator_strokeWidth_ = 3;
		
		public static final int[] AsyncImageView = { 2130772004,
				2130772005 };
		
		public static final int[] CirclePageIndicator = {
			android.R.attr.orientation,
			android.R.attr.background,
			2130772018,
			2130772020,
			2130772022,
			2130772023,
			2130772024,
			2130772025,
			2130772026     };
		
		public static final int CoverFrameLayout_coverView = 0;
		
		public static final int CoverFrameLayout_triggerLimit = 2;
		
		public static final int CoverFrameLayout_triggerView = 1;
		
		public static final int[] CoverFrameLayout = { 2130772009,
				2130772010, 2130772011 };
		
		public static final int LinePageIndicator_android_background = 0;
		
		public static final int LinePageIndicator_centered_ = 1;
		
		public static final int LinePageIndicator_gapWidth = 6;
		
		public static final int LinePageIndicator_lineWidth = 5;
		
		public static final int LinePageIndicator_selectedColor_ = 2;
		
		public static final int LinePageIndicator_strokeWidth_ = 3;		
		
		public static final int LinePageIndicator_unselectedColor_ = 4;

		public static final int[] LinePageIndicator = {
			android.R.attr.background,
			2130772018,
			2130772019,
			2130772020,
			2130772021,
			2130772027,
			2130772028   };
		
		public static final int[] MySwitchButton = { 2130771971,
				2130771972 };
		
		public static final int MySwitchButton_bmHeight = 1;
		
		public static final int MySwitchButton_bmWidth = 0;		
		
		public static final int[] MyTextView = { 2130771990,
				2130771991, 2130771992, 2130771993,
				2130771994, 2130771995,
				2130771996 };
		
		public static final int MyTextView_marginRight = 6;		
		
		public static final int MyTextView_mmarginLeft = 5;		
		
		public static final int MyTextView_mmaxLines = 0;		
		
		public static final int MyTextView_mpaddingLeft = 3;
		
		public static final int MyTextView_mpaddingRight = 4;
		
		public static final int MyTextView_mtextColor = 1;
		
		public static final int MyTextView_mtextSize = 2;
		
		public static final int[] PullLayout = { 2130772001,
				2130772002, 2130772003 };		
		
		public static final int PullLayout_hold_adjust_type = 2;		
		
		public static final int PullLayout_pull_limit = 0;		
		
		public static final int PullLayout_support_over = 1;
		public static final int[] RoundAngleImageView = { 2130771968,
				2130771969, 2130771970 };		
		
		public static final int RoundAngleImageView_isTopRound = 2;		
		
		public static final int RoundAngleImageView_roundHeight = 1;
		
		public static final int RoundAngleImageView_roundWidth = 0;		
		
		public static final int[] RoundProgressBar = { 2130771981,
				2130771982, 2130771983,
				2130771984, 2130771985,
				2130771986, 2130771987, 2130771988,
				2130771989 };		
		
		public static final int RoundProgressBar_max = 6;		
		
		public static final int RoundProgressBar_roundColor = 0;		
		
		public static final int RoundProgressBar_roundProgressColor = 1;		
		
		public static final int RoundProgressBar_roundProgressWidthOfBar = 3;		
		
		public static final int RoundProgressBar_roundWidthOfBar = 2;		
		
		public static final int RoundProgressBar_style = 8;		
		
		public static final int RoundProgressBar_textColor = 4;		
		
		public static final int RoundProgressBar_textIsDisplayable = 7;		
		
		public static final int RoundProgressBar_textSize = 5;
		public static final int[] RoundedImageView2 = {
			android.R.attr.scaleType, 2130772043,
			2130772044, 2130772045, 2130772046, 2130772047,
			2130772048,
			2130772049, 2130772050 };
		
		public static final int RoundedImageView2_android_scaleType = 0;
		
		public static final int RoundedImageView2_riv_border_color = 3;		
		
		public static final int RoundedImageView2_riv_border_width = 2;		
		
		public static final int RoundedImageView2_riv_corner_radius = 1;

		public static final int RoundedImageView2_riv_mutate_background = 4;		
		
		public static final int RoundedImageView2_riv_oval = 5;
		
		public static final int RoundedImageView2_riv_tile_mode = 6;		
		
		public static final int RoundedImageView2_riv_tile_mode_x = 7;		
		
		public static final int RoundedImageView2_riv_tile_mode_y = 8;
		public static final int[] SlipButton = { 2130772006,
				2130772007, 2130772008 };		
		
		public static final int SlipButton_slipButtonBG = 0;

		public static final int SlipButton_slipButtonOff = 1;
		
		public static final int SlipButton_slipButtonOn = 2;

		public static final int[] SwipeBackLayout = { 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977 };
		
		public static final int SwipeBackLayout_EdgeFlag = 1;
		
		public static final int SwipeBackLayout_EdgeSize = 0;
		
		public static final int SwipeBackLayout_ShadowBottom = 4;
		
		public static final int SwipeBackLayout_ShadowLeft = 2;
		
		public static final int SwipeBackLayout_ShadowRight = 3;
		public static final int[] SwitchGroup = { 2130771997,
				2130771998, 2130771999, 2130772000 };
		
		public static final int SwitchGroup_orientation = 0;

		public static final int SwitchGroup_pinned_item = 2;
		
		public static final int SwitchGroup_pinned_item_array = 3;
		public static final int SwitchGroup_pinned_view = 1;
		
		public static final int[] TitlePageIndicator = {
			android.R.attr.textSize,
			android.R.attr.textColor,
			android.R.attr.background,
			2130772019,
			2130772029,
			2130772030,
			2130772031,
			2130772032,
			2130772033,
			2130772034,
			2130772035,
			2130772036,
			2130772037,
			2130772038,
			2130772039      };
		
		public static final int TitlePageIndicator_android_background = 2;
		
		public static final int TitlePageIndicator_android_textColor = 1;
		
		public static final int TitlePageIndicator_android_textSize = 0;
		
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		
		public static final int TitlePageIndicator_footerLineHeight = 6;
		
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor_ = 3;
		
		public static final int TitlePageIndicator_titlePadding = 13;
		
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = {
			android.R.attr.background,
			2130772019,
			2130772040,
			2130772041,
			2130772042          };
		
		public static final int UnderlinePageIndicator_android_background = 0;
		
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		
		public static final int UnderlinePageIndicator_fadeLength = 4;
		
		public static final int UnderlinePageIndicator_fades = 2;
		
		public static final int UnderlinePageIndicator_selectedColor_ = 1;

		public static final int[] ViewPagerIndicator = {
			2130772012,
			2130772013,
			2130772014,
			2130772015,
			2130772016,
			2130772017          };
		
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		
		public static final int[] WhiteFrameCircleImageView = { 2130771979,
				2130771980 };
		
		public static final int WhiteFrameCircleImageView_strokeColor1 = 1;
		
		public static final int WhiteFrameCircleImageView_strokeWidth = 0;
		
	}
	
}
