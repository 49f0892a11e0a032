/*
 * Per-frame listener that copies a ValueAnimator's current value into the progress of the ore
 * mine's indicator; the animated value must be an Integer for the cast.
 */
package evderix.idleclicker;

import android.animation.ValueAnimator;

import game.OreMine;

final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   private final OreMine oreMine;

   ProgressAnimatorListener(GameState gameState, OreMine oreMine) {
      this.oreMine = oreMine;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      this.oreMine.views.indicator.setProgress(((Integer)animator.getAnimatedValue()).intValue());
   }
}
