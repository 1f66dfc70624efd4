/*
 * Shows the outcome of a clean on a screen that animates in two stages. onViewCreated binds the
 * views, writes the result texts and then prepares and starts the entry animation. That animation
 * hides the sun images and texts, pushes contentView off-screen and plays the sun, text and
 * highlight animators. When it ends, the exit animation fades out showView, brings in contentView
 * and tells the activity. If starting the animation throws, the views are shown at once in their
 * final state instead.
 */
package com.fennotix.clean.junk;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ScreenUtils;
import app.util.SizeFormatter;
import app.util.StatsReporter;
import app.util.StorageUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;

/**
 * Result screen shown after a clean. It fills in the cleaned-size text, plays the entry animation
 * and then the exit animation, and finally notifies the activity if it implements
 * CleanOverListener.
 */
public class CleanOverFragment extends BaseFragment
{
  public static final String ARG_PARAM1 = "param1";
  /**
   * Sentinel for cleanedSize. updateResultText checks for -1 and shows the "no junk found" text.
   */
  public static final int NO_JUNK = -1;
  public static final String GC_INFO_FRAGMENT_TAG = "GCInfoStreamFragment";
  /**
   * Null until onCreate reads it from the arguments; updateResultText unboxes it, so it must be
   * set by then.
   */
  public Long cleanedSize;
  public ImageView sunImage;
  public ImageView sunCenterImage;
  public TextView cleanSizeText;
  public TextView historyCleanText;
  public ImageView highLightImage;
  public View contentView;
  /**
   * showView is the animated area that fades away; contentView is the panel revealed after it.
   */
  public View showView;
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void playEntryAnimation()
  {
    AnimatorSet animatorSet = new AnimatorSet();
    // Animators are inflated with the application context and then targeted at this fragment's
    // views.
    Animator sunAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete);
    Animator sunCenterAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete);
    final Animator sizeTextAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete_alpha);
    Animator historyTextAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete_alpha);
    Animator highLightAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.high_light_translate);
    sunCenterAnimator.setDuration(500L);
    sizeTextAnimator.setDuration(500L);
    historyTextAnimator.setDuration(500L);
    sunAnimator.setTarget(this.sunImage);
    sunCenterAnimator.setTarget(this.sunCenterImage);
    sizeTextAnimator.setTarget(this.cleanSizeText);
    historyTextAnimator.setTarget(this.historyCleanText);
    highLightAnimator.setTarget(this.highLightImage);
    // Order: both sun images start together. After sunAnimator ends, both texts fade in
    // together with the highlight sweep. All but sunAnimator and highLightAnimator are forced to
    // 500 ms; those two keep their resource durations.
    animatorSet.play(sunAnimator).with(sunCenterAnimator);
    // sizeTextAnimator waits for sunAnimator to end; sunCenterAnimator runs only alongside
    // sunAnimator and does not hold the texts back.
    animatorSet.play(sunAnimator).before(sizeTextAnimator);
    animatorSet.play(sizeTextAnimator).with(historyTextAnimator);
    animatorSet.play(sizeTextAnimator).with(highLightAnimator);
    animatorSet.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        // Chains the second stage; it runs only if the entry set reaches its end.
        CleanOverFragment.this.playExitAnimation();
      }
      
      public void onAnimationStart(Animator animation)
      {
        // The highlight is made visible only when the set starts, so it is not seen before the
        // sweep.
        CleanOverFragment.this.highLightImage.setVisibility(View.VISIBLE);
      }
    });
    // The whole set waits 100 ms before any animator starts.
    animatorSet.setStartDelay(100L);
    animatorSet.start();
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void playExitAnimation()
  {
    AnimatorSet animatorSet = new AnimatorSet();
    // showView fades to 0 over 400 ms. At the end of the fade it is removed and contentView shown,
    // and only then does the 200 ms contentView animation run.
    Animator fadeOutAnimator = ObjectAnimator.ofFloat(this.showView, "alpha", 0.0F);
    Animator contentAnimator = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.from_buttom_to_top);
    fadeOutAnimator.setDuration(400L);
    contentAnimator.setDuration(200L);
    contentAnimator.setTarget(this.contentView);
    fadeOutAnimator.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        CleanOverFragment.this.showView.setVisibility(View.GONE);
        CleanOverFragment.this.contentView.setVisibility(View.VISIBLE);
      }
    });
    // contentAnimator starts only after the fade ends, by which time its end listener has made
    // contentView visible.
    animatorSet.play(contentAnimator).after(fadeOutAnimator);
    animatorSet.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator animation)
      {
        // After detach getActivity() is null, and instanceof on null is false, so no callback is
        // made then.
        if ((CleanOverFragment.this.getActivity() instanceof CleanOverFragment.CleanOverListener)) {
          ((CleanOverFragment.CleanOverListener)CleanOverFragment.this.getActivity()).onAnimationFinished();
        }
      }
    });
    // 50 ms pause after the entry set before the fade begins.
    animatorSet.setStartDelay(50L);
    animatorSet.start();
  }
  
  private void prepareEntryAnimation()
  {
    // Screen height in pixels, used as the starting offset for contentView.
    int screenHeight = ScreenUtils.getScreenHeight(getActivity());
    this.sunCenterImage.setAlpha(0.0F);
    this.sunImage.setAlpha(0.0F);
    this.cleanSizeText.setAlpha(0.0F);
    this.historyCleanText.setAlpha(0.0F);
    // Pushes contentView down by a full screen height so it starts off-screen until the exit
    // animation targets it.
    this.contentView.setTranslationY(screenHeight);
    // If starting the animation throws, the catch shows every view at full alpha with contentView
    // back in place. showView and the highlight keep their layout state, and onAnimationFinished
    // is not called.
    try
    {
      playEntryAnimation();
      return;
    }
    catch (Exception e)
    {
      this.sunCenterImage.setAlpha(1.0F);
      this.sunImage.setAlpha(1.0F);
      this.cleanSizeText.setAlpha(1.0F);
      this.historyCleanText.setAlpha(1.0F);
      this.contentView.setTranslationY(0.0F);
    }
  }
  
  private void updateResultText()
  {
    // cleanedSize is set only from the arguments, so the fragment must be created through
    // newInstance. NO_JUNK means no junk, 0 means nothing cleaned, and anything else shows the
    // formatted size.
    if (this.cleanedSize.longValue() == NO_JUNK)
    {
      // The two short messages use 22 sp; the size text keeps the layout's size and gets a
      // spannable instead.
      this.cleanSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
      this.cleanSizeText.setText(getString(R.string.no_found_junk));
    }
    else if (this.cleanedSize.longValue() == 0L)
    {
      this.cleanSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
      this.cleanSizeText.setText(getString(R.string.so_beautiful));
    }
    else
    {
      // The shown size is whatever StatsReporter.addCleanedSize returns for this clean, formatted
      // and passed through createSizeSpannable.
      String sizeText = getString(R.string.clean_success_size, SizeFormatter.formatSize(StatsReporter.addCleanedSize(getActivity(), this.cleanedSize.longValue())));
      this.cleanSizeText.setText(StorageUtils.createSizeSpannable(sizeText));
    }
    // Today's and the total figures are filled in for every case, including NO_JUNK and 0.
    String todaySize = SizeFormatter.formatSize(StatsReporter.getTodayCleanedSize(getActivity(), this.cleanedSize.longValue()));
    String totalSize = SizeFormatter.formatSize(StatsReporter.getTotalCleanedSize(getActivity(), this.cleanedSize.longValue()));
    this.historyCleanText.setText(getString(R.string.today_clean_total_clean, todaySize, totalSize));
    // Removes any child fragment tagged GCInfoStreamFragment. commitAllowingStateLoss avoids the
    // exception a plain commit throws after the state has been saved.
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment fragment = fragmentManager.findFragmentByTag(GC_INFO_FRAGMENT_TAG);
    if (fragment != null) {
      transaction.remove(fragment).commitAllowingStateLoss();
    }
  }
  
  /**
   * Stores the size as a long argument so it is restored when the fragment is recreated.
   */
  public static CleanOverFragment newInstance(Long cleanedSize)
  {
    CleanOverFragment fragment = new CleanOverFragment();
    Bundle args = new Bundle();
    // cleanedSize is unboxed here, so it must not be null.
    args.putLong(ARG_PARAM1, cleanedSize.longValue());
    fragment.setArguments(args);
    return fragment;
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // getLong gives 0 when the key is missing, which reads as "nothing cleaned".
      this.cleanedSize = Long.valueOf(getArguments().getLong(ARG_PARAM1));
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.activity_clean_finish2, container, false);
  }
  
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // getView() returns the root from onCreateView. Views are bound only when it exists.
    view = getView();
    if (view == null) {
      return;
    }
    this.sunImage = ((ImageView)view.findViewById(R.id.iv_sun));
    this.sunCenterImage = ((ImageView)view.findViewById(R.id.iv_sun_center));
    this.highLightImage = ((ImageView)view.findViewById(R.id.iv_high_light));
    this.cleanSizeText = ((TextView)view.findViewById(R.id.tv_clean_success_size));
    this.historyCleanText = ((TextView)view.findViewById(R.id.tv_history_clean_size));
    this.contentView = view.findViewById(R.id.ll_content);
    this.showView = view.findViewById(R.id.rl_show);
    // Text is set before the animation prepares the views, so they fade in already holding their
    // final content.
    updateResultText();
    prepareEntryAnimation();
  }
  
  /**
   * The host activity implements this to learn when the exit animation has finished.
   */
  public interface CleanOverListener
  {
    void onAnimationFinished();
  }
}
