package id.muse.siamuse;

/**
 * Drawables use type byte 0x02. They are numbered by sorted name, not by the order written here:
 * bg_account_card is entry 0, btn_teal is 0x0b, and siamuse_logo has the highest index, 0x26.
 */
public final class R$drawable {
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
