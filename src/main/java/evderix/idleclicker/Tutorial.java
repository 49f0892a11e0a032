/*
 * Runs a three-step on-screen tutorial whose steps are labelled overlay views. init reads a stored
 * completion flag, and marks the tutorial done if the first mine already has a level. bindViews
 * keeps the root view and writes each step's label into the text view inside that step's first
 * view. advance hides the current step and then shows the next one, or sets complete after the
 * last. showCurrentStep and advance reach views through rootView, so bindViews must run first, and
 * both do nothing once complete is set.
 */
package evderix.idleclicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Tutorial {
	/**
	 * Each step's index must equal its array position, because advance finds the next step as
	 * steps[index + 1] and finishes when index equals steps.length - 1.
	 */
	private static TutorialStep[] steps = new TutorialStep[] {
		new TutorialStep(0, new int[] { R.id.tutorial1 }, "Level up your Mine"),
		new TutorialStep(1, new int[] { R.id.tutorial2 }, "Begin Mining"),
		new TutorialStep(2, new int[] { R.id.tutorial3 }, "Sell your Ore for Cash") };

	private TutorialStep currentStep;
	private View rootView = null;
	private boolean complete = false;
	
	public void showCurrentStep() {
		if (!complete) {
			for (int i = 0; i < currentStep.viewIds.length; i++)
				rootView.findViewById(currentStep.viewIds[i]).setVisibility(View.VISIBLE);
		}
	}
	
	public void init(Activity activity, GameState gameState) {
		SharedPreferences prefs = activity.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
		complete = prefs.getBoolean("tutorialComplete", false);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("tutorialComplete", true); // later launches skip the tutorial
		editor.apply();
		
		// A first mine above level 0, for example level 3, sets complete; the hide is posted to
		// the UI thread only when views are already bound.
		if (gameState.mines.get(0) != null && gameState.mines.get(0).level > 0) {
			complete = true;
			if (rootView != null) activity.runOnUiThread(new TutorialRunnable(this)); // hide tutorial
		}
		
		currentStep = steps[0];
	}
	
	public void bindViews(View view) {
		rootView = view;
		for (int i = 0; i < steps.length; i++) {
			((TextView) ((LinearLayout) rootView.findViewById(steps[i].viewIds[0])).findViewById(R.id.tutorial_text)).setText(steps[i].text);
		}
	}
	
	public void hideAllSteps() {
		for (TutorialStep step : steps)
			for (int i = 0; i < step.viewIds.length; i++)
				rootView.findViewById(step.viewIds[i]).setVisibility(View.GONE);
	}
	
	public void advance() {
		if (!complete) {
			for (int i = 0; i < currentStep.viewIds.length; i++)
				rootView.findViewById(currentStep.viewIds[i]).setVisibility(View.GONE);
			
			// if on the last step, finish the tutorial, otherwise show the next step
			if (currentStep.index == steps.length - 1)
				complete = true;
			else {
				currentStep = steps[currentStep.index + 1];
				for (int i = 0; i < currentStep.viewIds.length; i++)
					rootView.findViewById(currentStep.viewIds[i]).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public TutorialStep getCurrentStep() {
		return currentStep;
	}
}
