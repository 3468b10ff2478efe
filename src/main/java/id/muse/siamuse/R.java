package id.muse.siamuse;

public final class R {
    /**
     * Each ID packs the package byte 0x7f, the type byte 0x09 (aapt keeps 0x01 for attr) and an entry index taken from sorted
     * name order. For example, text is 0x7f09000b, entry 11.
     */
    public static final class color {
        public static final int danger = 0x7f090004;
        public static final int gold = 0x7f090005;
        public static final int muted = 0x7f090006;
        public static final int text = 0x7f09000b;
        public static final int bg = 0x7f090000;
        public static final int surface = 0x7f090008;
        public static final int teal = 0x7f090009;
        public static final int teal_dark = 0x7f09000a;
        public static final int bg_card = 0x7f090001;
        public static final int bg_card2 = 0x7f090002;
        public static final int border = 0x7f090003;
        public static final int search_bg = 0x7f090007;
    }

    /**
     * Drawables use type byte 0x02. They are numbered by sorted name, not by the order written here:
     * bg_account_card is entry 0, btn_teal is 0x0b, and siamuse_logo has the highest index, 0x26.
     */
    public static final class drawable {
        public static final int btn_teal = 0x7f02000b;
        public static final int bg_card = 0x7f020003;
        public static final int bg_icon_rounded = 0x7f020004;
        /**
         * The icon_ entries run alphabetically from 0x0c to 0x23, with blibli first and zoho last.
         */
        public static final int icon_tokopedia = 0x7f02001f;
        public static final int icon_blibli = 0x7f02000c;
        public static final int icon_lazada = 0x7f020017;
        public static final int icon_shopee = 0x7f02001b;
        public static final int icon_gemini = 0x7f020014;
        public static final int icon_chatgpt = 0x7f02000d;
        public static final int icon_claude = 0x7f02000e;
        public static final int icon_dola = 0x7f020010;
        public static final int icon_suno = 0x7f02001c;
        public static final int icon_youtube = 0x7f020022;
        public static final int icon_tiktok = 0x7f02001e;
        public static final int icon_instagram = 0x7f020016;
        public static final int icon_facebook = 0x7f020012;
        public static final int icon_x = 0x7f020020;
        public static final int icon_threads = 0x7f02001d;
        public static final int icon_gmail = 0x7f020015;
        public static final int icon_outlook = 0x7f020019;
        public static final int icon_yahoo = 0x7f020021;
        public static final int icon_proton = 0x7f02001a;
        public static final int icon_zoho = 0x7f020023;
        public static final int icon_cue = 0x7f02000f;
        public static final int icon_flow = 0x7f020013;
        public static final int icon_elevenlabs = 0x7f020011;
        public static final int icon_museai = 0x7f020018;
        public static final int bg_license = 0x7f020005;
        public static final int bg_account_card = 0x7f020000;
        public static final int bg_logo = 0x7f020006;
        /**
         * qris_donasi_full sorts after its prefix qris_donasi, so it takes 0x25 and the shorter name
         * takes 0x24.
         */
        public static final int qris_donasi_full = 0x7f020025;
        public static final int qris_donasi = 0x7f020024;
        public static final int siamuse_logo = 0x7f020026;
        public static final int bg_add = 0x7f020001;
        public static final int bg_button_outline = 0x7f020002;
        public static final int bg_search = 0x7f020007;
        public static final int bg_tab_active = 0x7f020008;
        public static final int bg_tab_container = 0x7f020009;
        public static final int bg_tab_inactive = 0x7f02000a;
    }

    /**
     * View ids use type byte 0x03 and are numbered by sorted name, from accountName at 0x7f030000 up
     * to webView at 0x7f030049, the highest index here.
     */
    public static final class id {
        public static final int tabMarketplace = 0x7f030042;
        public static final int container = 0x7f030024;
        public static final int serviceIcon = 0x7f030035;
        public static final int serviceName = 0x7f030037;
        public static final int serviceCount = 0x7f030034;
        /**
         * A name sorts before any longer name it prefixes: btnSettings is 0x1c and btnSettingsBack is
         * 0x1d, just as btnOpen is 0x17 and btnOpenBrowser is 0x18.
         */
        public static final int btnSettings = 0x7f03001c;
        public static final int loadingText = 0x7f030029;
        public static final int tabAi = 0x7f030040;
        public static final int tabSocial = 0x7f030043;
        public static final int tabEmail = 0x7f030041;

        /**
         * The numbering carries on across the gap above, which only separates declarations; btnBackup
         * at 0x0a still sits between btnAdd at 0x09 and btnBannedCopyId at 0x0b.
         */
        public static final int btnBackup = 0x7f03000a;
        public static final int btnAdd = 0x7f030009;
        public static final int btnRestore = 0x7f03001a;
        public static final int settingsVersion = 0x7f030039;
        public static final int settingsIpInfo = 0x7f030038;
        public static final int btnServiceMenu = 0x7f03001b;
        public static final int updateBanner = 0x7f030046;
        public static final int updateBannerTitle = 0x7f030048;
        public static final int updateBannerText = 0x7f030047;
        public static final int btnUpdateDownload = 0x7f030022;
        public static final int btnUpdateLater = 0x7f030023;
        public static final int licensePill = 0x7f030027;
        public static final int appVersionText = 0x7f030002;
        public static final int bell = 0x7f030008;
        public static final int searchBox = 0x7f030033;
        public static final int splitWarning = 0x7f03003e;
        public static final int loadingOverlay = 0x7f030028;
        public static final int ownerNumber = 0x7f030032;
        public static final int trialIndicator = 0x7f030045;
        public static final int btnOpen = 0x7f030017;
        public static final int btnLanguage = 0x7f030013;
        /**
         * The split ids sort as splitContainer 0x3b, splitLabelA 0x3c, splitLabelB 0x3d and
         * splitWarning 0x3e, so their indexes do not follow the declaration order here.
         */
        public static final int splitContainer = 0x7f03003b;
        public static final int splitLabelA = 0x7f03003c;
        public static final int btnSplitSwap = 0x7f030021;
        public static final int splitLabelB = 0x7f03003d;
        public static final int btnSplitClose = 0x7f030020;
        /**
         * An id names a view in any layout that uses it. findViewById searches only the hierarchy it
         * is called on, so one id may appear in several layouts.
         */
        public static final int webView = 0x7f030049;
        public static final int btnLockUnlock = 0x7f030016;
        public static final int btnLockAnnual = 0x7f030014;
        public static final int btnLockLifetime = 0x7f030015;
        public static final int lockDeviceId = 0x7f03002b;
        public static final int lockSubtitle = 0x7f03002f;
        public static final int lockCodeInput = 0x7f03002a;
        public static final int lockWarning = 0x7f030030;
        public static final int lockQr = 0x7f03002e;
        public static final int lockPayHelp = 0x7f03002c;
        public static final int lockPromo3Device = 0x7f03002d;
        public static final int btnCopyDeviceId = 0x7f030010;
        public static final int googleBlockBar = 0x7f030026;
        public static final int bannedTitle = 0x7f030006;
        public static final int bannedReason = 0x7f030005;
        public static final int bannedDate = 0x7f030003;
        public static final int bannedDeviceId = 0x7f030004;
        public static final int bannedUnbanInput = 0x7f030007;
        public static final int btnBannedUnban = 0x7f03000c;
        public static final int btnBannedWhatsApp = 0x7f03000d;
        public static final int btnBannedCopyId = 0x7f03000b;
        public static final int titleAccount = 0x7f030044;
        public static final int accountName = 0x7f030000;
        public static final int accountNote = 0x7f030001;
        public static final int btnDelete = 0x7f030011;
        public static final int btnOpenBrowser = 0x7f030018;
        public static final int btnCheckUpdate = 0x7f03000e;
        public static final int btnClose = 0x7f03000f;
        public static final int btnSilent = 0x7f03001e;
        public static final int btnExpand = 0x7f030012;
        public static final int onlineBadge = 0x7f030031;
        public static final int btnRefresh = 0x7f030019;
        public static final int star = 0x7f03003f;
        public static final int dragHandle = 0x7f030025;
        public static final int slotProgress = 0x7f03003a;
        public static final int btnSettingsBack = 0x7f03001d;
        public static final int btnSplit = 0x7f03001f;
        public static final int serviceIconImg = 0x7f030036;
    }

    /**
     * Layouts use type byte 0x04. activity_banned sorts first at 0x7f040000, and lock_screen sorts
     * last at entry 8.
     */
    public static final class layout {
        public static final int activity_main = 0x7f040001;
        public static final int item_service_header = 0x7f040007;
        public static final int item_account = 0x7f040005;
        public static final int item_empty = 0x7f040006;
        public static final int lock_screen = 0x7f040008;
        public static final int activity_banned = 0x7f040000;
        public static final int activity_settings = 0x7f040002;
        public static final int activity_split = 0x7f040003;
        public static final int activity_webview = 0x7f040004;
    }

    /**
     * Mipmaps use type byte 0x05; ic_launcher sorts before ic_launcher_round, giving entries 0 and 1.
     */
    public static final class mipmap {
        public static final int ic_launcher = 0x7f050000;
        public static final int ic_launcher_round = 0x7f050001;
    }

    /**
     * Raw resources use type byte 0x06. notif_app_update sorts first and takes entry 0, and the rest
     * follow by name, from notif_blibli at 0x01 to notif_zoho at 0x18.
     */
    public static final class raw {
        public static final int notif_tokopedia = 0x7f060014;
        public static final int notif_blibli = 0x7f060001;
        public static final int notif_lazada = 0x7f06000c;
        public static final int notif_shopee = 0x7f060010;
        public static final int notif_gemini = 0x7f060009;
        public static final int notif_chatgpt = 0x7f060002;
        public static final int notif_claude = 0x7f060003;
        public static final int notif_dola = 0x7f060005;
        public static final int notif_suno = 0x7f060011;
        public static final int notif_youtube = 0x7f060017;
        public static final int notif_tiktok = 0x7f060013;
        public static final int notif_instagram = 0x7f06000b;
        public static final int notif_facebook = 0x7f060007;
        public static final int notif_x = 0x7f060015;
        public static final int notif_threads = 0x7f060012;
        public static final int notif_gmail = 0x7f06000a;
        public static final int notif_outlook = 0x7f06000e;
        public static final int notif_yahoo = 0x7f060016;
        public static final int notif_proton = 0x7f06000f;
        public static final int notif_zoho = 0x7f060018;
        public static final int notif_cue = 0x7f060004;
        public static final int notif_flow = 0x7f060008;
        public static final int notif_elevenlabs = 0x7f060006;
        public static final int notif_museai = 0x7f06000d;
        /**
         * Every other raw name here matches an icon_ drawable name; notif_app_update has no such
         * counterpart.
         */
        public static final int notif_app_update = 0x7f060000;
    }

    /**
     * Strings use type byte 0x07, so every constant here reads 0x7f07 followed by a four-digit entry
     * index. Indexes follow sorted resource names, not the order written in this class: account_name
     * is 0x0000, account_note 0x0001, add_account 0x0002 and app_name 0x0003.
     */
    public static final class string {
        /**
         * Each field is a static final int with a constant initializer, so javac copies the number
         * into every class that reads it. Changing a value here without recompiling those readers
         * leaves them pointing at the old entry.
         */
        public static final int app_name = 0x7f070003;
        /**
         * The notif_channel_ names sort as app_update, muse, security, service, silent and updates,
         * taking 0xa3 through 0xa8. notif_channel_silent, at 0xa7, is declared much further down but
         * still falls inside that run.
         */
        public static final int notif_channel_muse = 0x7f0700a4;
        public static final int notif_channel_security = 0x7f0700a5;
        public static final int notif_channel_service = 0x7f0700a6;
        public static final int notif_channel_updates = 0x7f0700a8;
        public static final int notif_channel_app_update = 0x7f0700a3;
        /**
         * The four tab_ labels are numbered alphabetically: ai 0xe1, email 0xe2, marketplace 0xe3 and
         * social 0xe4. Their indexes say nothing about where the tabs appear on screen.
         */
        public static final int tab_marketplace = 0x7f0700e3;
        public static final int tab_ai = 0x7f0700e1;
        public static final int tab_social = 0x7f0700e4;
        public static final int tab_email = 0x7f0700e2;

        public static final int google_block_text = 0x7f070033;
        public static final int google_block_open = 0x7f070032;
        public static final int search_hint = 0x7f0700c7;
        public static final int delete = 0x7f07002f;
        public static final int cancel = 0x7f07001d;
        public static final int open = 0x7f0700b4;
        public static final int check_update = 0x7f070020;
        public static final int backup = 0x7f070008;
        public static final int restore = 0x7f0700c4;
        public static final int settings_title = 0x7f0700d1;
        public static final int settings_note = 0x7f0700d0;
        public static final int settings_version = 0x7f0700d2;
        /**
         * A name sorts before any longer name it prefixes: settings_no is 0xcf and settings_note is
         * 0xd0, just as copy_done at 0x22 precedes copy_format_header at 0x23.
         */
        public static final int settings_no = 0x7f0700cf;
        public static final int add_account = 0x7f070002;
        public static final int check_title = 0x7f07001f;
        public static final int paste_title = 0x7f0700b8;
        public static final int paste_hint = 0x7f0700b6;
        public static final int paste_import = 0x7f0700b7;
        public static final int settings_back = 0x7f0700cd;
        public static final int account_name = 0x7f070000;
        public static final int account_note = 0x7f070001;
        public static final int check_copy = 0x7f07001e;
        public static final int custom_title = 0x7f07002d;
        public static final int copy_format_title = 0x7f070025;
        public static final int custom_menu_edit = 0x7f07002a;
        public static final int custom_menu_delete = 0x7f070029;
        public static final int delete_confirm = 0x7f070030;
        public static final int app_update_title = 0x7f070007;
        public static final int app_update_download = 0x7f070004;
        public static final int app_update_later = 0x7f070005;
        public static final int paste_empty = 0x7f0700b5;
        public static final int split_title = 0x7f0700df;
        public static final int split_pick_first = 0x7f0700d8;
        public static final int split_pick_second = 0x7f0700d9;
        public static final int split_open = 0x7f0700d7;
        public static final int split_close = 0x7f0700d5;
        public static final int limit_reached = 0x7f07003d;
        public static final int notif_desc_security = 0x7f0700ab;
        public static final int notif_security_title = 0x7f0700b3;
        public static final int notif_security_text = 0x7f0700b2;
        public static final int notif_desc_service = 0x7f0700ac;
        public static final int notif_new_title = 0x7f0700b0;
        public static final int notif_new_text = 0x7f0700af;
        public static final int notif_desc_app_update = 0x7f0700a9;
        public static final int notif_app_update_title = 0x7f0700a2;
        public static final int notif_app_update_text = 0x7f0700a1;
        /**
         * For example, trial_days_left is 0x7f0700e5, entry 229, and trial_minutes_left follows at
         * entry 230.
         */
        public static final int trial_days_left = 0x7f0700e5;
        public static final int trial_minutes_left = 0x7f0700e6;
        public static final int ip_not_detected = 0x7f070038;
        public static final int license_label = 0x7f07003b;
        public static final int license_label_annual = 0x7f07003c;
        public static final int settings_language = 0x7f0700ce;
        public static final int language_dialog_title = 0x7f07003a;
        /**
         * The banned_ group runs in name order from banned_date at 0x0d to banned_whatsapp at 0x18.
         * Its reasons sort as remote 0x0f, tamper 0x10 and trial 0x11.
         */
        public static final int banned_title = 0x7f070012;
        public static final int banned_message = 0x7f07000e;
        public static final int banned_reason_tamper = 0x7f070010;
        public static final int banned_reason_trial = 0x7f070011;
        public static final int banned_reason_remote = 0x7f07000f;
        public static final int banned_date = 0x7f07000d;
        public static final int banned_unban_hint = 0x7f070015;
        public static final int banned_unban_button = 0x7f070013;
        public static final int banned_unban_code_hint = 0x7f070014;
        public static final int banned_unban_ok = 0x7f070016;
        public static final int banned_unban_wrong = 0x7f070017;
        public static final int banned_whatsapp = 0x7f070018;
        public static final int backup_opt_accounts = 0x7f070009;
        public static final int backup_opt_cookies = 0x7f07000a;
        public static final int backup_opt_settings = 0x7f07000b;
        public static final int backup_warning = 0x7f07000c;
        public static final int restore_summary = 0x7f0700c5;
        public static final int bulk_export_done = 0x7f070019;
        public static final int bulk_import_cap = 0x7f07001a;
        public static final int bulk_import_invalid = 0x7f07001b;
        public static final int bulk_import_summary = 0x7f07001c;
        /**
         * The google_ entries run block_open 0x32 and block_text 0x33, then session_later, login_here,
         * rejected_text and rejected_title at 0x34 to 0x37; text sorts before title.
         */
        public static final int google_session_rejected_title = 0x7f070037;
        public static final int google_session_rejected_text = 0x7f070036;
        public static final int google_session_login_here = 0x7f070035;
        public static final int google_session_later = 0x7f070034;
        public static final int copy_done = 0x7f070022;
        public static final int jar_sid_missing = 0x7f070039;
        public static final int pay_btn_annual = 0x7f0700b9;
        public static final int pay_btn_lifetime = 0x7f0700ba;
        public static final int app_update_text = 0x7f070006;
        public static final int close_and_save = 0x7f070021;
        public static final int copy_format_header = 0x7f070023;
        public static final int copy_format_json = 0x7f070024;
        public static final int copy_no_cookie = 0x7f070026;
        public static final int custom_add_title = 0x7f070027;
        public static final int custom_edit_title = 0x7f070028;
        public static final int custom_name_hint = 0x7f07002b;
        public static final int custom_subtitle = 0x7f07002c;
        public static final int custom_url_hint = 0x7f07002e;
        public static final int empty_hint = 0x7f070031;
        /**
         * lock_already_unlocked at 0x3e opens the lock_ run, which ends with lock_wrong_code at 0x4c.
         * lock_title, at 0x47, falls between lock_subtitle_annual_expired and lock_unlock.
         */
        public static final int lock_already_unlocked = 0x7f07003e;
        public static final int lock_already_unlocked_annual = 0x7f07003f;
        public static final int lock_code_hint = 0x7f070040;
        public static final int lock_copy_device_id = 0x7f070041;
        public static final int lock_device_id = 0x7f070042;
        public static final int lock_device_id_copied = 0x7f070043;
        public static final int lock_promo_3device = 0x7f070044;
        public static final int lock_subtitle = 0x7f070045;
        public static final int lock_subtitle_annual_expired = 0x7f070046;
        public static final int lock_title = 0x7f070047;
        public static final int lock_unlock = 0x7f070048;
        public static final int lock_unlocked = 0x7f070049;
        public static final int lock_unlocked_annual = 0x7f07004a;
        public static final int lock_warning = 0x7f07004b;
        public static final int lock_wrong_code = 0x7f07004c;
        /**
         * Every m_ name sorts after lock_wrong_code and before menu_add_shortcut, so the m_ strings
         * take entries 0x4d through 0x8d.
         */
        public static final int m_account_added = 0x7f07004d;
        public static final int m_account_bottom = 0x7f07004e;
        public static final int m_account_drag_fail = 0x7f07004f;
        public static final int m_account_incomplete = 0x7f070050;
        public static final int m_account_name_required = 0x7f070051;
        public static final int m_account_open_fail = 0x7f070052;
        public static final int m_account_row_hint = 0x7f070053;
        public static final int m_account_top = 0x7f070054;
        public static final int m_backup_fail = 0x7f070055;
        public static final int m_backup_open_fail = 0x7f070056;
        public static final int m_backup_unreadable = 0x7f070057;
        public static final int m_browser_open_fail = 0x7f070058;
        public static final int m_copied = 0x7f070059;
        public static final int m_copy_cookie_fail = 0x7f07005a;
        public static final int m_download_link_fail = 0x7f07005b;
        public static final int m_download_link_missing = 0x7f07005c;
        public static final int m_emergency_fallback = 0x7f07005d;
        public static final int m_emergency_list = 0x7f07005e;
        public static final int m_emergency_note = 0x7f07005f;
        public static final int m_export_cookie_fail = 0x7f070060;
        public static final int m_export_cookie_open_fail = 0x7f070061;
        public static final int m_google_webview_blocked = 0x7f070062;
        public static final int m_import_cookie_open_fail = 0x7f070063;
        public static final int m_import_first = 0x7f070064;
        public static final int m_import_no_cookie = 0x7f070065;
        public static final int m_import_not_json = 0x7f070066;
        public static final int m_import_save_fail = 0x7f070067;
        public static final int m_latest_version = 0x7f070068;
        public static final int m_launcher_no_pin = 0x7f070069;
        public static final int m_link_open_fail = 0x7f07006a;
        public static final int m_list_open_fail = 0x7f07006b;
        public static final int m_list_reloaded = 0x7f07006c;
        public static final int m_muse_online_off = 0x7f07006d;
        public static final int m_muse_online_on = 0x7f07006e;
        public static final int m_no_account_match = 0x7f07006f;
        public static final int m_no_app_for_link = 0x7f070070;
        public static final int m_no_browser = 0x7f070071;
        public static final int m_no_service_url = 0x7f070072;
        public static final int m_notif_all_silent = 0x7f070073;
        public static final int m_notif_all_sound = 0x7f070074;
        public static final int m_notif_off = 0x7f070075;
        public static final int m_notif_on = 0x7f070076;
        public static final int m_notif_silent = 0x7f070077;
        public static final int m_notif_sound_on = 0x7f070078;
        public static final int m_restore_open_fail = 0x7f070079;
        public static final int m_same_service_drag = 0x7f07007a;
        public static final int m_search_off_to_drag = 0x7f07007b;
        public static final int m_service_delete_confirm = 0x7f07007c;
        public static final int m_service_drag_fail = 0x7f07007d;
        public static final int m_service_exists = 0x7f07007e;
        public static final int m_service_name_required = 0x7f07007f;
        public static final int m_service_saved = 0x7f070080;
        public static final int m_service_url_required = 0x7f070081;
        public static final int m_settings_open_fail = 0x7f070082;
        public static final int m_shortcut_added = 0x7f070083;
        public static final int m_shortcut_deleted = 0x7f070084;
        public static final int m_shortcut_fail = 0x7f070085;
        public static final int m_split_open_fail = 0x7f070086;
        public static final int m_update_available = 0x7f070087;
        public static final int m_update_check_fail = 0x7f070088;
        public static final int m_update_check_fail_net = 0x7f070089;
        public static final int m_update_new_version = 0x7f07008a;
        public static final int m_update_url_missing = 0x7f07008b;
        public static final int m_url_in_use = 0x7f07008c;
        public static final int m_url_invalid = 0x7f07008d;
        /**
         * The menu_ labels follow directly at 0x8e to 0x9e, then move_down at 0x9f and move_up at
         * 0xa0.
         */
        public static final int menu_add_shortcut = 0x7f07008e;
        public static final int menu_bulk_export_cookie = 0x7f07008f;
        public static final int menu_bulk_import_cookie = 0x7f070090;
        public static final int menu_check_cookie = 0x7f070091;
        public static final int menu_copy_cookie = 0x7f070092;
        public static final int menu_export_cookie = 0x7f070093;
        public static final int menu_import_cookie = 0x7f070094;
        public static final int menu_notif_off = 0x7f070095;
        public static final int menu_notif_on = 0x7f070096;
        public static final int menu_online_off = 0x7f070097;
        public static final int menu_online_on = 0x7f070098;
        public static final int menu_paste_cookie = 0x7f070099;
        public static final int menu_remove_shortcut = 0x7f07009a;
        public static final int menu_rename = 0x7f07009b;
        public static final int menu_silent = 0x7f07009c;
        public static final int menu_silent_off = 0x7f07009d;
        public static final int menu_split = 0x7f07009e;
        public static final int move_down = 0x7f07009f;
        public static final int move_up = 0x7f0700a0;
        /**
         * Under this sorted numbering, adding a string whose name sorts before existing ones shifts
         * every later entry by one. An index from this class should therefore not be stored and read
         * back by a later build.
         */
        public static final int notif_channel_silent = 0x7f0700a7;
        public static final int notif_desc_muse = 0x7f0700aa;
        public static final int notif_desc_silent = 0x7f0700ad;
        public static final int notif_muse_online_text = 0x7f0700ae;
        public static final int notif_permission_needed = 0x7f0700b1;
        public static final int pay_close = 0x7f0700bb;
        public static final int pay_help = 0x7f0700bc;
        public static final int pay_info = 0x7f0700bd;
        public static final int pay_no_whatsapp = 0x7f0700be;
        public static final int pay_promo_3device = 0x7f0700bf;
        public static final int pay_title = 0x7f0700c0;
        public static final int refresh_applied = 0x7f0700c1;
        public static final int refresh_no_cookie = 0x7f0700c2;
        public static final int rename_empty = 0x7f0700c3;
        public static final int save = 0x7f0700c6;
        public static final int security_blocked_close = 0x7f0700c8;
        public static final int security_blocked_title = 0x7f0700c9;
        public static final int security_debugger_message = 0x7f0700ca;
        public static final int security_rooted_warning = 0x7f0700cb;
        public static final int security_tampered_message = 0x7f0700cc;
        public static final int settings_yes = 0x7f0700d3;
        public static final int shortcut_removed_hint = 0x7f0700d4;
        public static final int split_need_two = 0x7f0700d6;
        public static final int split_same_confirm = 0x7f0700da;
        public static final int split_same_suffix = 0x7f0700db;
        public static final int split_same_text = 0x7f0700dc;
        public static final int split_same_title = 0x7f0700dd;
        public static final int split_swap = 0x7f0700de;
        public static final int split_warning = 0x7f0700e0;
        /**
         * The wa_ names sort after tab_ and trial_ and before web_loading; whatsapp_open_fail, at
         * entry 0xec, has the highest sorted string index. m_save_fail is pinned after it in
         * public.xml, so no sorted entry moves.
         */
        public static final int wa_appeal_message = 0x7f0700e7;
        public static final int wa_buy_annual = 0x7f0700e8;
        public static final int wa_buy_lifetime = 0x7f0700e9;
        public static final int wa_buy_message = 0x7f0700ea;
        public static final int web_loading = 0x7f0700eb;
        public static final int whatsapp_open_fail = 0x7f0700ec;
        public static final int m_save_fail = 0x7f0700ed;
    }

    /**
     * Styles use type byte 0x08; AppTheme sorts before LockTheme, so they are entries 0 and 1.
     */
    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int LockTheme = 0x7f080001;
    }
}
