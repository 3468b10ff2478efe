package id.muse.siamuse;

/**
 * Styles use type byte 0x08; AppTheme sorts before LockTheme, so they are entries 0 and 1.
 */
public final class R$style {
    public static final int AppTheme = 0x7f080000;
    public static final int LockTheme = 0x7f080001;
}
