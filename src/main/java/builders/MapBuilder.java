package builders;

/**
 * The map behind a SetHolder view; size is its entry count.
 */
public class MapBuilder {
    public int size;
}
