/*
 * Sets MainActivity's title to "$:" plus the balance that tick captured.
 */
package evderix.idleclicker;

final class TitleUpdateTask implements Runnable {
   private MainActivity activity;
   private final double balance;

   TitleUpdateTask(MainActivity activity, double balance) {
      this.activity = activity;
      this.balance = balance;
   }

   @Override
   public final void run() {
      String formatted;
      // Above 100000 the balance uses 0.000E0, so 1234567.0 shows as 1.235E6. 100000.0 itself and
      // anything below use 0.00, so 1234.5 shows as 1234.50.
      if(this.balance > 100000.0D) {
         formatted = this.activity.bigNumberFormat.format(this.balance);
      } else {
         formatted = this.activity.smallNumberFormat.format(this.balance);
      }

      this.activity.setTitle("$:" + formatted);
   }
}
