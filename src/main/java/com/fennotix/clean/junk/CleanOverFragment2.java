package com.fennotix.clean.junk;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Bundle;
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
public class CleanOverFragment2 extends BaseFragment
{
  public static final String ARG_PARAM1 = "param1";
  /**
   * Sentinel for cleanedSize. updateResultText checks for -1 and shows the "no junk found" text.
   */
  public static final int NO_JUNK = -1;
  public static final String GC_INFO_FRAGMENT_TAG = "GCInfoStreamFragment";
  public Long cleanedSize;
  public ImageView sunImage;
  public ImageView sunCenterImage;
  public TextView cleanSizeText;
  public TextView historyCleanText;
  public ImageView highLightImage;
  public View contentView;
  public View showView;
  
  @TargetApi(11)
  private void playEntryAnimation()
  {
    AnimatorSet localAnimatorSet = new AnimatorSet();
    Animator localAnimator1 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete);
    Animator localAnimator2 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete);
    final Animator localAnimator3 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete_alpha);
    Animator localAnimator4 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.anim_clean_complete_alpha);
    Animator localAnimator5 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.high_light_translate);
    localAnimator2.setDuration(500L);
    localAnimator3.setDuration(500L);
    localAnimator4.setDuration(500L);
    localAnimator1.setTarget(this.sunImage);
    localAnimator2.setTarget(this.sunCenterImage);
    localAnimator3.setTarget(this.cleanSizeText);
    localAnimator4.setTarget(this.historyCleanText);
    localAnimator5.setTarget(this.highLightImage);
    // Order: both sun images start together. After localAnimator1 ends, both texts fade in
    // together with the highlight sweep. Animators 2 to 4 are forced to 500 ms; 1 and 5 keep their
    // resource durations.
    localAnimatorSet.play(localAnimator1).with(localAnimator2);
    localAnimatorSet.play(localAnimator1).before(localAnimator3);
    localAnimatorSet.play(localAnimator3).with(localAnimator4);
    localAnimatorSet.play(localAnimator3).with(localAnimator5);
    localAnimatorSet.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        CleanOverFragment2.this.playExitAnimation();
      }
      
      public void onAnimationStart(Animator paramAnonymousAnimator)
      {
        // The highlight is made visible only when the set starts, so it is not seen before the
        // sweep.
        CleanOverFragment2.this.highLightImage.setVisibility(View.VISIBLE);
      }
    });
    localAnimatorSet.setStartDelay(100L);
    localAnimatorSet.start();
  }
  
  @TargetApi(11)
  private void playExitAnimation()
  {
    AnimatorSet localAnimatorSet = new AnimatorSet();
    // showView fades to 0 over 400 ms. At the end of the fade it is removed and contentView shown,
    // and only then does the 200 ms contentView animation run.
    Animator localAnimator1 = ObjectAnimator.ofFloat(this.showView, "alpha", new float[] { 0.0F });
    Animator localAnimator2 = AnimatorInflater.loadAnimator(CleanApplication.appContext, R.animator.from_buttom_to_top);
    localAnimator1.setDuration(400L);
    localAnimator2.setDuration(200L);
    localAnimator2.setTarget(this.contentView);
    localAnimator1.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        CleanOverFragment2.this.showView.setVisibility(View.GONE);
        CleanOverFragment2.this.contentView.setVisibility(View.VISIBLE);
      }
    });
    localAnimatorSet.play(localAnimator2).after(localAnimator1);
    localAnimatorSet.addListener(new AnimatorListenerAdapter()
    {
      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        // After detach getActivity() is null, and instanceof on null is false, so no callback is
        // made then.
        if ((CleanOverFragment2.this.getActivity() instanceof CleanOverFragment2.CleanOverListener)) {
          ((CleanOverFragment2.CleanOverListener)CleanOverFragment2.this.getActivity()).onAnimationFinished();
        }
      }
    });
    localAnimatorSet.setStartDelay(50L);
    localAnimatorSet.start();
  }
  
  private void prepareEntryAnimation()
  {
    int i = ScreenUtils.getScreenHeight(getActivity());
    this.sunCenterImage.setAlpha(0.0F);
    this.sunImage.setAlpha(0.0F);
    this.cleanSizeText.setAlpha(0.0F);
    this.historyCleanText.setAlpha(0.0F);
    // Pushes contentView down by a full screen height so it starts off-screen until the exit
    // animation targets it.
    this.contentView.setTranslationY(i);
    try
    {
      playEntryAnimation();
      return;
    }
    catch (Exception localException)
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
    // newInstance. -1 means no junk, 0 means nothing cleaned, and anything else shows the
    // formatted size.
    if (this.cleanedSize.longValue() == -1L)
    {
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this is 22sp.
      this.cleanSizeText.setTextSize(2, 22.0F);
      this.cleanSizeText.setText(getString(R.string.no_found_junk));
    }
    else if (this.cleanedSize.longValue() == 0L)
    {
      Object localObject2 = getString(R.string.so_beautiful);
      this.cleanSizeText.setTextSize(2, 22.0F);
      this.cleanSizeText.setText((CharSequence)localObject2);
    }
    else
    {
      String str = getString(R.string.clean_success_size, new Object[] { SizeFormatter.formatSize(StatsReporter.addCleanedSize(getActivity(), this.cleanedSize.longValue())) });
      this.cleanSizeText.setText(StorageUtils.createSizeSpannable(str));
    }
    String str1 = SizeFormatter.formatSize(StatsReporter.getTodayCleanedSize(getActivity(), this.cleanedSize.longValue()));
    String str2 = SizeFormatter.formatSize(StatsReporter.getTotalCleanedSize(getActivity(), this.cleanedSize.longValue()));
    this.historyCleanText.setText(getString(R.string.today_clean_total_clean, new Object[] { str1, str2 }));
    FragmentManager localFragmentManager = getChildFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    Fragment localFragment = localFragmentManager.findFragmentByTag("GCInfoStreamFragment");
    if (localFragment != null) {
      localFragmentTransaction.remove(localFragment).commitAllowingStateLoss();
    }
  }
  
  public static CleanOverFragment2 newInstance(Long paramLong)
  {
    CleanOverFragment2 localCleanOverFragment2 = new CleanOverFragment2();
    Bundle localBundle = new Bundle();
    // paramLong is unboxed here, so it must not be null.
    localBundle.putLong("param1", paramLong.longValue());
    localCleanOverFragment2.setArguments(localBundle);
    return localCleanOverFragment2;
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (getArguments() != null) {
      this.cleanedSize = Long.valueOf(getArguments().getLong("param1"));
    }
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(R.layout.activity_clean_finish2, paramViewGroup, false);
  }
  
  public void onViewCreated(@NonNull View paramView, @Nullable Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // getView() returns the root from onCreateView. Views are bound only when it exists.
    paramView = getView();
    if (paramView == null) {
      return;
    }
    this.sunImage = ((ImageView)paramView.findViewById(R.id.iv_sun));
    this.sunCenterImage = ((ImageView)paramView.findViewById(R.id.iv_sun_center));
    this.highLightImage = ((ImageView)paramView.findViewById(R.id.iv_high_light));
    this.cleanSizeText = ((TextView)paramView.findViewById(R.id.tv_clean_success_size));
    this.historyCleanText = ((TextView)paramView.findViewById(R.id.tv_history_clean_size));
    this.contentView = paramView.findViewById(R.id.ll_content);
    this.showView = paramView.findViewById(R.id.rl_show);
    // Text is set before the animation prepares the views, so they fade in already holding their
    // final content.
    updateResultText();
    prepareEntryAnimation();
  }
  
  public static abstract interface CleanOverListener
  {
    public abstract void onAnimationFinished();
  }
}
