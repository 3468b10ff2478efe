package id.muse.siamuse;

/**
 * Each ID packs the package byte 0x7f, the type byte 0x01 and an entry index taken from sorted
 * name order. For example, text is 0x7f01000b, entry 11.
 */
public final class R$color {
    public static final int danger = 0x7f010004;
    public static final int gold = 0x7f010005;
    public static final int muted = 0x7f010006;
    public static final int text = 0x7f01000b;
    public static final int bg = 0x7f010000;
    public static final int surface = 0x7f010008;
    public static final int teal = 0x7f010009;
    public static final int teal_dark = 0x7f01000a;
    public static final int bg_card = 0x7f010001;
    public static final int bg_card2 = 0x7f010002;
    public static final int border = 0x7f010003;
    public static final int search_bg = 0x7f010007;
}
