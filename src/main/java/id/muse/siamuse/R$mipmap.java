package id.muse.siamuse;

/**
 * Mipmaps use type byte 0x05; ic_launcher sorts before ic_launcher_round, giving entries 0 and 1.
 */
public final class R$mipmap {
    public static final int ic_launcher = 0x7f050000;
    public static final int ic_launcher_round = 0x7f050001;
}
