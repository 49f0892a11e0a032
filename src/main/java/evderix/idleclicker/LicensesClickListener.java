/*
 * Click handler that, on each click, builds de.psdev.licensesdialog.b from the activity and
 * R.raw.licensenotices and calls a() on it.
 */
package evderix.idleclicker;

import android.view.View;

final class LicensesClickListener implements View.OnClickListener {
   private MainActivity activity;

   LicensesClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      de.psdev.licensesdialog.b dialog = new de.psdev.licensesdialog.b(this.activity, R.raw.licensenotices, true, true);
      dialog.a();
   }
}
