/*
 * Shared marker value placed in the receiver field of references that have no bound receiver.
 */
package collections;

import java.io.Serializable;

public final class NoReceiver implements Serializable {
    public static final NoReceiver INSTANCE = new NoReceiver();
}
