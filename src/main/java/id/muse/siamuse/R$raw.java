package id.muse.siamuse;

/**
 * Raw resources use type byte 0x06. notif_app_update sorts first and takes entry 0, and the rest
 * follow by name, from notif_blibli at 0x01 to notif_zoho at 0x18.
 */
public final class R$raw {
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
