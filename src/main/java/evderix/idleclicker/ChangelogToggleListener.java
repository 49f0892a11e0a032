/*
 * Click handler for the about dialog's changelog title: each click hides aboutchangelogtext if it
 * is on screen and shows it otherwise.
 */
package evderix.idleclicker;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

final class ChangelogToggleListener implements View.OnClickListener {
   private final ScrollView changelogScroll;

   ChangelogToggleListener(MainActivity activity, ScrollView changelogScroll) {
      this.changelogScroll = changelogScroll;
   }

   @Override
   public final void onClick(View view) {
      TextView changelogText = (TextView) this.changelogScroll.findViewById(R.id.aboutchangelogtext);
      // isShown is false when any ancestor is hidden, so in that case a click sets the text
      // VISIBLE.
      if(changelogText.isShown()){
          changelogText.setVisibility(View.GONE);
      }
      else {
          changelogText.setVisibility(View.VISIBLE);
      }
   }
}
