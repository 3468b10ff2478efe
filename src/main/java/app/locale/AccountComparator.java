/*
 * Orders two objects in one of three ways chosen by kind. Kind 0 compares Accounts by favorite,
 * kind 1 compares Files by name in reverse, and any other kind compares Files by name in forward
 * order.
 */
package app.locale;

import java.io.File;
import java.util.Comparator;

public final class AccountComparator implements Comparator {
   public final int kind;

   public AccountComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object a, Object b) {
      int result;
      switch (this.kind) {
         case 0:
            // b and a are swapped, so the order is the reverse of compareNullable(a.favorite,
            // b.favorite).
            result = SiaUtilsKt.compareNullable(((Account)b).favorite, ((Account)a).favorite);
            break;
         case 1:
            result = SiaUtilsKt.compareNullable(((File)b).getName(), ((File)a).getName());
            break;
         default:
            result = SiaUtilsKt.compareNullable(((File)a).getName(), ((File)b).getName());
      }

      return result;
   }
}
