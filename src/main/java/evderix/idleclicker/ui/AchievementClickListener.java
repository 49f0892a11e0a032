/*
 * Click handler for an achievement row's button; onClick takes no action and the adapter is not
 * stored.
 */
package evderix.idleclicker.ui;

import android.view.View;

final class AchievementClickListener implements View.OnClickListener
{
    AchievementClickListener(AchievementAdapter adapter)
    {
    }

    @Override
    public final void onClick(View view) {}
}
