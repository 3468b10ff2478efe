/*
 * Wraps an AccountComparator; when it reports a tie, the two Accounts are ordered by createdAt,
 * with arguments in a, b order.
 */
package app.locale;

import java.util.Comparator;

public final class TieBreakComparator implements Comparator {
   public final Comparator base;

   public TieBreakComparator(AccountComparator base) {
      this.base = base;
   }

   @Override
   public final int compare(Object a, Object b) {
      int result = this.base.compare(a, b);
      // Casts to Account, so base must be a kind that compares Accounts.
      return result == 0 ? SiaUtilsKt.compareNullable(((Account)a).createdAt, ((Account)b).createdAt) : result;
   }
}
