package builders;

import app.collections.BaseSetView;

/**
 * A set view over the keys (kind 0) or entries (kind 1) of source.
 */
public abstract class SetHolder extends BaseSetView {
    public final int kind;
    public final MapBuilder source;

    protected SetHolder(int kind, MapBuilder source) {
        this.kind = kind;
        this.source = source;
    }
}
