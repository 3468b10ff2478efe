package builders;

/**
 * The map behind a SetHolder view; size is its entry count.
 */
public class UpdateCheckTask {
    public int size;
}
