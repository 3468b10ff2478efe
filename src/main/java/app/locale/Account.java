/*
 * Immutable record of one saved account: its id, the id of the service it belongs to, a display
 * name, a note, flags for favorite, notifications, round-the-clock online state and silence, and a
 * creation time in milliseconds. The full constructor runs SiaUtilsKt.checkParameterNotNull on the
 * four strings before storing them. The mask constructor and copy each pick every field from
 * either an argument or a default, and both end in that full constructor. equals and hashCode
 * cover all nine fields, so two instances are equal only when every field matches, and toString
 * lists the fields in declaration order.
 */
package app.locale;

import java.util.UUID;

public final class Account {
   public final String id;
   public final String serviceId;
   public final String name;
   public final String note;
   public final boolean favorite;
   public final long createdAt;
   public final boolean notifyEnabled;
   public final boolean online24h;
   public final boolean silent;

   public Account(String id, String serviceId, String name, String note, boolean favorite, long createdAt, boolean notifyEnabled, boolean online24h, boolean silent) {
      SiaUtilsKt.checkParameterNotNull(id, "id");
      SiaUtilsKt.checkParameterNotNull(serviceId, "serviceId");
      SiaUtilsKt.checkParameterNotNull(name, "name");
      SiaUtilsKt.checkParameterNotNull(note, "note");
      this.id = id;
      this.serviceId = serviceId;
      this.name = name;
      this.note = note;
      this.favorite = favorite;
      this.createdAt = createdAt;
      this.notifyEnabled = notifyEnabled;
      this.online24h = online24h;
      this.silent = silent;
   }

   // bits of mask pick defaults: 1 new id, 8 empty note, 0x10 not favorite, 0x20 current time, 0x40 notifications on
   public Account(String serviceId, String name, String note, boolean favorite, int mask) {
      this((mask & 1) != 0 ? UUID.randomUUID().toString() : null, serviceId, name, (mask & 8) != 0 ? "" : note,
            (mask & 0x10) != 0 ? false : favorite, (mask & 0x20) != 0 ? System.currentTimeMillis() : 0L,
            (mask & 0x40) != 0, false, false);
   }

   // every set bit of mask keeps the field of account, a cleared bit takes the argument or an empty value
   public static Account copy(Account account, String name, boolean favorite, boolean notifyEnabled, boolean online24h, boolean silent, int mask) {
      // Cleared bits fall back in two ways: name, favorite and the three notification flags take
      // the arguments, while id, serviceId and note become null and createdAt becomes 0. For
      // example, mask 507 (0x1FB) sets every bit except 4, so the result is the old account with
      // only its name replaced.
      String newId = (mask & 1) != 0 ? account.id : null;
      String newServiceId = (mask & 2) != 0 ? account.serviceId : null;
      String newName = (mask & 4) != 0 ? account.name : name;
      String newNote = (mask & 8) != 0 ? account.note : null;
      boolean newFavorite = (mask & 0x10) != 0 ? account.favorite : favorite;
      long newCreatedAt = (mask & 0x20) != 0 ? account.createdAt : 0L;
      boolean newNotifyEnabled = (mask & 0x40) != 0 ? account.notifyEnabled : notifyEnabled;
      boolean newOnline24h = (mask & 0x80) != 0 ? account.online24h : online24h;
      boolean newSilent = (mask & 0x100) != 0 ? account.silent : silent;
      account.getClass();
      SiaUtilsKt.checkParameterNotNull(newId, "id");
      SiaUtilsKt.checkParameterNotNull(newServiceId, "serviceId");
      SiaUtilsKt.checkParameterNotNull(newName, "name");
      SiaUtilsKt.checkParameterNotNull(newNote, "note");
      return new Account(newId, newServiceId, newName, newNote, newFavorite, newCreatedAt, newNotifyEnabled, newOnline24h, newSilent);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Account)) {
         return false;
      } else {
         Account account = (Account)other;
         // sameHead is true only when id, serviceId, name and note all match under
         // SiaUtilsKt.objectsEqual and favorite is equal. A mismatch in serviceId, name or note
         // returns false at once, while an id or favorite mismatch falls through to the false
         // assignment below.
         boolean sameHead;
         label36: {
            String otherId = account.id;
            if (SiaUtilsKt.objectsEqual(this.id, otherId)) {
               if (!SiaUtilsKt.objectsEqual(this.serviceId, account.serviceId)) {
                  return false;
               }

               if (!SiaUtilsKt.objectsEqual(this.name, account.name)) {
                  return false;
               }

               if (!SiaUtilsKt.objectsEqual(this.note, account.note)) {
                  return false;
               }

               if (this.favorite == account.favorite) {
                  sameHead = true;
                  break label36;
               }
            }

            sameHead = false;
         }

         // The remaining four fields are compared as primitives, in declaration order.
         if (!sameHead) {
            return false;
         } else if (this.createdAt != account.createdAt) {
            return false;
         } else if (this.notifyEnabled != account.notifyEnabled) {
            return false;
         } else if (this.online24h != account.online24h) {
            return false;
         } else {
            if (this.silent != account.silent) {
               return false;
            }

            return true;
         }
      }
   }

   @Override
   public int hashCode() {
      // Each step adds the next field's hash and multiplies by 31. combineHash(value, seed, 31)
      // computes 31 * (value.hashCode() + seed), the same shape as the Boolean and Long steps.
      // Equal accounts get equal values because the same nine fields feed both this method and
      // equals.
      int result = this.id.hashCode() * 31;
      result = ViewUtils.combineHash(this.serviceId, result, 31);
      result = ViewUtils.combineHash(this.name, result, 31);
      result = ViewUtils.combineHash(this.note, result, 31);
      result = (result + Boolean.hashCode(this.favorite)) * 31;
      result = (result + Long.hashCode(this.createdAt)) * 31;
      result = (result + Boolean.hashCode(this.notifyEnabled)) * 31;
      result = (result + Boolean.hashCode(this.online24h)) * 31;
      // The last field is added without the final multiply.
      return result + Boolean.hashCode(this.silent);
   }

   @Override
   public String toString() {
      return "Account(id=" + this.id + ", serviceId=" + this.serviceId + ", name=" + this.name + ", note=" + this.note + ", favorite=" + this.favorite + ", createdAt=" + this.createdAt + ", notifyEnabled=" + this.notifyEnabled + ", online24h=" + this.online24h + ", silent=" + this.silent + ")";
   }
}
