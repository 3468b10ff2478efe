package id.muse.siamuse;

/**
 * Layouts use type byte 0x04. activity_banned sorts first at 0x7f040000, and lock_screen sorts
 * last at entry 8.
 */
public final class R$layout {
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
