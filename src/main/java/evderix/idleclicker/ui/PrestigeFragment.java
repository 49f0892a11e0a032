/*
 * Shows the prestige screen: money earned, the current and the on-prestige multipliers, time since
 * the game started and the best recorded time. a() inflates the layout, reads gameStartedAt and
 * previousBest from the default SharedPreferences and keeps the text views in fields;
 * refreshStats() later rewrites them, checking three of them for null first. The button opens
 * PrestigeClickListener's dialog, and position is written to the saved bundle by e() and read back
 * by d().
 */
package evderix.idleclicker.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evderix.idleclicker.CurrencyFormatter;
import evderix.idleclicker.GameState;
import evderix.idleclicker.MainActivity;
import evderix.idleclicker.R;

public final class PrestigeFragment extends Fragment implements PositionProvider {
	private int position = 0;
	@Override
	public final int getPosition() {
		return position;
	}
	private TextView timeTakenText;
	private TextView totalEarnedText;
	private TextView totalExperienceText;
	private TextView prestigeExperienceText;
	private TextView bestTimeText;
	/**
	 * startedAt and previousBest stay 0 until a() reads them from preferences; 0 means no value,
	 * and refreshStats() skips the matching time text while either is 0.
	 */
	private long startedAt = 0L;
	private long previousBest = 0L;
	private com.gc.materialdesign.views.b prestigeButton;
	public final void refreshStats(){
		if (totalEarnedText != null){
			totalEarnedText.setText("$" + CurrencyFormatter.format(((MainActivity)this.c()).gameState.getTotalEarned()));
		}
		GameState gameState = ((MainActivity)this.c()).gameState;
		if (totalExperienceText != null){
			// Every refresh overwrites the multiplier with calcMultiplier(), so calling this
			// method changes game state.
			gameState.setMultiplier(gameState.calcMultiplier());
			totalExperienceText.setText("" + CurrencyFormatter.format(gameState.multiplier));
		}
		if (prestigeExperienceText != null){
			prestigeExperienceText.setText("" + CurrencyFormatter.format(((MainActivity)this.c()).gameState.calcPrestigeMultiplier()));
		}
		// Time taken is shown only once a() has loaded a nonzero start time and the run has begun
		// or the multiplier has moved from 1.0; a fresh state (multiplier 1.0, not started) falls
		// to the next branch and shows "0" instead.
		if (startedAt != 0 && (gameState.gameStarted || gameState.multiplier != 1.0)){
			String duration = CurrencyFormatter.formatDuration(startedAt, System.currentTimeMillis());
			timeTakenText.setText(duration);
		}
		if (gameState.multiplier == 1.0 && !gameState.gameStarted){
			timeTakenText.setText("0");
		}
		if (previousBest != 0){
			// previousBest goes in as the end with a start of 0, so it is formatted as an elapsed
			// length rather than measured from a timestamp.
			String duration =  CurrencyFormatter.formatDuration(0L, previousBest);
			bestTimeText.setText(duration);
		}
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}
	@Override
	public final void d(Bundle icicle) {
		super.d(icicle);
		// On a null bundle position keeps its current value.
		if(icicle!=null){
			position = icicle.getInt("position");
		}
	}
	@Override
	public final void e(Bundle outState) {
		super.e(outState);
		outState.putInt("position", this.position);
	}
	@Override
	public final void o() {
		super.o();
	}
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.c());
		startedAt = prefs.getLong("gameStartedAt", 0);
		// The elapsed time is measured against the clock when a() runs and is only shown below if
		// startedAt is nonzero.
		String duration = CurrencyFormatter.formatDuration(startedAt, System.currentTimeMillis());
		View v = inflater.inflate(R.layout.prestige, container, false);
		prestigeButton = (com.gc.materialdesign.views.b) v.findViewById(R.id.prestigeButton);
		GameState gameState = ((MainActivity)this.c()).gameState;
		
		prestigeButton.c().setText("Gain Industry Knowledge\n Start over, gaining a permanent boost from the knowledge you've gained");
		Spannable span = new SpannableString(prestigeButton.c().getText());
		// The span indices are tied to the text above: 0 to 23 covers "Gain Industry Knowledge" at
		// 18 dip, 23 and 24 are the newline and space left unstyled, and 25 to the end is the
		// subtitle at 12 dip; changing the text means recomputing them.
		span.setSpan(new AbsoluteSizeSpan(18, true), 0, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(12, true), 25, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		prestigeButton.c().setText(span);

		prestigeButton.setOnClickListener(new PrestigeClickListener(this));
		totalEarnedText = (TextView)v.findViewById(R.id.totalEarnedValue);
		totalEarnedText.setText("$" + CurrencyFormatter.format(((MainActivity)this.c()).gameState.getTotalEarned()));
		
		totalExperienceText = (TextView)v.findViewById(R.id.totalExperienceValue);
		// Unlike refreshStats(), this shows calcMultiplier() without storing it as the
		// multiplier.
		totalExperienceText.setText("" + CurrencyFormatter.format(gameState.calcMultiplier()));
		
		prestigeExperienceText = (TextView)v.findViewById(R.id.totalExperienceOnPrestigeValue);
		prestigeExperienceText.setText("" + CurrencyFormatter.format(((MainActivity)this.c()).gameState.calcPrestigeMultiplier()));

		timeTakenText = (TextView)v.findViewById(R.id.timeTakenToCompleteValue);
		if (startedAt != 0){
			timeTakenText.setText(duration);
		}
		bestTimeText = (TextView)v.findViewById(R.id.bestTimeTakenToCompleteValue);
		// Read here but not shown until refreshStats() runs, since a() never writes bestTimeText.
		previousBest = prefs.getLong("previousBest", 0L);
		// set fancy text
		TextView bestTimeTxt = (TextView)v.findViewById(R.id.bestTimeTakenToComplete);
		String clock = new String(Character.toChars(0x1F551));
		bestTimeTxt.setText(clock + bestTimeTxt.getText());

		return v;
	}
}
