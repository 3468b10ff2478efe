package id.muse.siamuse;

public final class R {
}
