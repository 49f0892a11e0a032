/*
 * Builds one list row per achievement. Each row shows either a mine icon or a star, plus a button
 * labelled with the achievement's name, level requirement and bonuses. For achievements not yet
 * visible, a centred question mark takes the place of the icon and button. Every getView call
 * inflates a new row, while the star is scaled once in the constructor and shared by all rows.
 */
package evderix.idleclicker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

import java.util.List;

import game.Achievement;
import evderix.idleclicker.MainActivity;
import evderix.idleclicker.R;

final class AchievementAdapter extends ArrayAdapter
{
    private AchievementFragment fragment;

    private List items;

    private Drawable icon;

    private Context context;

    private Bitmap normalStarBitmap;

    private Bitmap scaledStarBitmap;

    public AchievementAdapter(AchievementFragment fragment, Context context, int textViewResourceId, List items)
    {
        super(context, R.id.totalOre, items);
        this.fragment = fragment;
        this.items = items;
        this.context = context;
        this.icon = fragment.d().getDrawable(R.drawable.ic_launcher);
        this.normalStarBitmap = ((BitmapDrawable)this.icon).getBitmap();
        // The scaled star is square, with both sides taken from the source width: a 100 px wide
        // icon gives (int)(0.906 * 100) = 90, so 90 by 90.
        this.scaledStarBitmap = Bitmap.createScaledBitmap(this.normalStarBitmap,
                (int)(0.906F * (float)this.normalStarBitmap.getWidth()),
                (int)(0.906 * (float)this.normalStarBitmap.getWidth()), true);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.achievement, null);
        ButtonFlat achievementButton =
                (ButtonFlat)rowView.findViewById(R.id.autobuyUpgradeButtonAchievement);

        ImageView mineTypeImageView =
                (ImageView)rowView.findViewById(R.id.mineTypeImageViewAchievement);

        Achievement achievement = (Achievement)this.items.get(position);
        int mineType = achievement.associatedAsset;
        // An associatedAsset of -1 means no mine and gets the star, shrunk a further 0.9 by view
        // scale. Any other value indexes gameState.mines, so it must be in range.
        if (mineType == -1)
        {
            mineTypeImageView.setScaleX(0.9F);
            mineTypeImageView.setScaleY(0.9F);
            mineTypeImageView.setImageBitmap(this.scaledStarBitmap);
        } else
        {
            mineTypeImageView.setScaleX(1.0F);
            mineTypeImageView.setScaleY(1.0F);
            Drawable mineDrawable =
                    ((MainActivity)this.fragment.c()).gameState.mines.get(mineType).icon;
            mineTypeImageView.setImageDrawable(mineDrawable);
        }

        AchievementClickListener listener = new AchievementClickListener(this);
        achievementButton.setOnClickListener(listener);
        String text;

        // The visible branch below sets the row VISIBLE again, so a hidden achievement stays GONE
        // only when visible is false.
        if (achievement.hidden)
            rowView.setVisibility(View.GONE);

        // The profits part appears only when the multiplier is not 1, and it is truncated to an
        // int: name Gold, level 25, multiplier 3.0 gives "Gold level 25, profits x3".
        if (achievement.multiplier == 1.0D)
        {
            text = achievement.name + " level " + achievement.levelRequirement;
        } else
        {
            text = achievement.name + " level " + achievement.levelRequirement + ", profits x" + (int)achievement.multiplier;
        }

        if (achievement.doubleSpeed)
            text = text + ", speed x2";

        achievementButton.a(text);

        if (achievement.visible)
        {
            rowView.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE keeps the icon and button taking up their space, so the
            // row keeps its size while the "?" is centred in the RelativeLayout.
            rowView.findViewById(R.id.mineTypeImageViewAchievement).setVisibility(View.INVISIBLE);
            rowView.findViewById(R.id.autobuyUpgradeButtonAchievement).setVisibility(View.INVISIBLE);

            RelativeLayout relative = (RelativeLayout)rowView.findViewById(R.id.relativeAchievement);

            TextView questionMarkText = new TextView(this.context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            questionMarkText.setLayoutParams(params);
            questionMarkText.setText("?");
            relative.addView(questionMarkText);
        }

        return rowView;
    }
}
