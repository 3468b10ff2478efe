package id.muse.siamuse;

/**
 * Strings use type byte 0x07, so every constant here reads 0x7f07 followed by a four-digit entry
 * index. Indexes follow sorted resource names, not the order written in this class: account_name
 * is 0x0000, account_note 0x0001, add_account 0x0002 and app_name 0x0003.
 */
public final class R$string {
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
     * entry 0xec, has the highest string index.
     */
    public static final int wa_appeal_message = 0x7f0700e7;
    public static final int wa_buy_annual = 0x7f0700e8;
    public static final int wa_buy_lifetime = 0x7f0700e9;
    public static final int wa_buy_message = 0x7f0700ea;
    public static final int web_loading = 0x7f0700eb;
    public static final int whatsapp_open_fail = 0x7f0700ec;
}
