/*
 * Drives PhoneAccessActivity. Junk lists are produced on an IO thread with RxJava and handed back
 * on the main thread, and a timed scan animation counts up to a random number while sweeping
 * background colours. A popup menu and a permission dialog handle taps. State shared across calls
 * is the last load subscription, the count picked for the scan, and a settingsOpened flag that
 * decides whether closing the permission dialog finishes the activity.
 */
package app.clean.junk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppJunkScanner;
import app.util.AppListUtils;
import app.util.RandomUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.home.clean.PhoneAccessActivity;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneAccessPresenter {

    /**
     * All UI results are routed to this activity.
     */
    public final PhoneAccessActivity activity;
    /**
     * The running junk list load; the activity disposes it when it is destroyed.
     */
    public Disposable junkLoad;
    /**
     * Target of the count-up, set only by playScanAnimation; it stays 0 until the first scan
     * animation is built.
     */
    public int scannedCount;
    /**
     * Start, middle and end stops of the background sweep, interpolated per channel by
     * ArgbEvaluator.
     */
    @ColorInt
    public static final int COLOR_START = 0xFF06C581;
    @ColorInt
    public static final int COLOR_MIDDLE = 0xFFF1D53B;
    @ColorInt
    public static final int COLOR_END = 0xFFFD6F46;
    public boolean animating = true;
    /**
     * True once the user taps the goto button. It is reset by each new permission dialog and read
     * when that dialog is dismissed.
     */
    public boolean settingsOpened = false;

    public PhoneAccessPresenter(PhoneAccessActivity activity) {

        this.activity = activity;
    }

    /**
     * Scans for junk on the IO scheduler and delivers the list to activity.showJunkList on the
     * main thread. The source emits once and never completes, so the subscription stays live until
     * it is disposed. Calling this or loadTopJunkList again overwrites junkLoad with the new
     * subscription.
     */
    @SuppressLint("CheckResult")
    public void loadJunkList() {
        junkLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                queryJunkInfo(PhoneAccessPresenter.this, e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object arrayList) {
                        onJunkLoaded(PhoneAccessPresenter.this, (ArrayList) arrayList);
                    }
                });
    }

    /**
     * Builds process entries from usage stats over the last 24 hours (1000 × 60 × 60 × 24 =
     * 86,400,000 ms back from now). Returns null when the usage stats service is missing, and an
     * empty list when no stats come back. Each stats entry yields one entry that carries only
     * processName and pkgList, both set to the package name. A package listed in several stats
     * entries therefore appears several times.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public List<ActivityManager.RunningAppProcessInfo> getRecentAppProcesses() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = null;
        if (usageStatsManager == null) {
            return null;
        }
        stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, System.currentTimeMillis() - 1000 * 60 * 60 * 24, System.currentTimeMillis());
        ArrayList<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        if(stats == null || stats.size() == 0) {
            return result;
        }
        for (Iterator<UsageStats> iter = stats.iterator(); iter.hasNext();) {
            UsageStats pkgStats = iter.next();
            if(pkgStats == null){
                continue;
            }
            if(pkgStats.getPackageName() == null){
                continue;
            }
            // Packages whose name contains this fixed string are left out.
            if(pkgStats.getPackageName().contains("com.cleanmaster.mguard_cn")){
                continue;
            }

            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            appProcessInfo.processName = pkgStats.getPackageName();
            appProcessInfo.pkgList = new String[]{pkgStats.getPackageName()};
            int uid = android.os.Process.getUidForName(pkgStats.getPackageName());
            result.add(appProcessInfo);
        }
        return result;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    /**
     * Runs the scanner synchronously on the subscribing thread, which loadJunkList makes an IO
     * thread.
     */
    public void queryJunkInfo(PhoneAccessPresenter phoneAccessPresenter, ObservableEmitter e) {
        AppJunkScanner scanner = new AppJunkScanner();
        ArrayList<FirstJunkInfo> junkInfos = scanner.scanJunk();
        // A null scan result is replaced by an empty list, so onNext never receives null from here.
        e.onNext(junkInfos != null ? junkInfos : new ArrayList<FirstJunkInfo>());
    }

    /**
     * Arrives on the main thread through observeOn, so the activity may touch views directly.
     */
    public void onJunkLoaded(PhoneAccessPresenter phoneAccessPresenter, ArrayList arrayList) {

        activity.showJunkList(arrayList);
    }

    /**
     * @param ctx
     * @return 已安装应用的包名列表
     */
    public List<String> getInstalledPackageNames(Context ctx) {
        // Collects the name of every package from getInstalledPackages(0), system ones included,
        // in the order the package manager returns them.
        ArrayList<String> packages = new ArrayList<>();
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(0);
        for (PackageInfo app : packageInfos) {
            ApplicationInfo info = app.applicationInfo;
            boolean isSys = ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            packages.add(app.packageName);
        }
        return packages;
    }


    /**
     * 判断网络是否可用
     *
     * @param context
     * @return true：可用
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both yield false; an active network
        // counts only when isConnected() is true.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pipeline and subscription handling as loadJunkList. The payload is a sample requested
     * for 20 apps from the application context, and it is delivered to activity.prepareJunkList.
     */
    @SuppressLint("CheckResult")
    public void loadTopJunkList() {
        junkLoad = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) {
                ArrayList<FirstJunkInfo> infos = AppListUtils.getRandomAppSample(CleanApplication.appContext, 20);
                e.onNext(infos);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object arrayList) {
                        onTopJunkLoaded(PhoneAccessPresenter.this, (ArrayList) arrayList);
                    }
                });
    }

    public void onTopJunkLoaded(PhoneAccessPresenter phoneAccessPresenter, ArrayList arrayList) {
        activity.prepareJunkList(arrayList);
    }

    public void onViewsChanged(View rlContainer, View container) {

    }

    /**
     * Returns false for a null name, an unknown package or missing application info; otherwise it
     * tests the FLAG_SYSTEM bit of the installed package.
     */
    public boolean isSystemPackage(Context ctx, String pkgName) {
        PackageManager manager = ctx.getPackageManager();
        if (pkgName == null) {
            //不是系统包
            return false;
        }
        PackageInfo systemPackageInfo;
        try {
            systemPackageInfo = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        if (systemPackageInfo == null || systemPackageInfo.applicationInfo == null) {
            return false;
        }
        return (systemPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Loads the layout animation named by the config's resource id and replays it on the list. The
     * adapter must be set, since notifyDataSetChanged forces the layout pass in which the
     * scheduled animation runs.
     */
    public void applyLayoutAnimation(RecyclerView recyclerView, AnimationConfig animationConfig) {
        Context context = recyclerView.getContext();
        int resId = animationConfig.getResId();
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, resId);
        recyclerView.setLayoutAnimation(animation);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Picks a random app count and animates a count-up to it over 1300 ms. Over the same 1300 ms,
     * topView and colorView both sweep through the three colours. Only the sweep on topView
     * repaints root and reports each colour to the activity. When the count-up ends and the
     * activity is not finishing, the activity is marked data ready and told to stop clearing.
     */
    public void playScanAnimation(final View colorView,
                                  final TextView tvCount,
                                  final TextView tvSubCount,
                                  final TextView tvDesc,
                                  final TextView tvEndDescA,
                                  final TextView tvEndDescB,
                                  final View topView,
                                  final View root,
                                  int downloadSize, int usedSize, int cpuTemperature) {
        ArrayList<FirstJunkInfo> randomAppSample = AppListUtils.getRandomAppSample(activity,
                20);
        /*
        数量不足时再补充一些应用
         */
        if(randomAppSample.size() < 5){
            ArrayList<FirstJunkInfo> systemAppList = AppListUtils
                    .getSystemAppList(activity, 10);
            randomAppSample.addAll(systemAppList);
        }
        // Example: a sample of 3 is padded with up to 10 system apps, and if all 10 arrive the
        // size is 13. The count is then drawn by RandomUtil with bounds 5 and 13. A sample of 5 or
        // more is not padded.
        scannedCount = RandomUtil.nextRandomInt(5, randomAppSample.size());

        // The count-up starts at 1, so the first frame already shows 1.
        ValueAnimator scanAnimator = ValueAnimator.ofInt(1, scannedCount);
        scanAnimator.setDuration(1300L);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        animating = true;
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateCountText(tvCount, tvSubCount, animation);
            }
        });

        ObjectAnimator colorAnimator =
                ObjectAnimator.ofInt(topView, "backgroundColor", COLOR_START, COLOR_MIDDLE, COLOR_END);
        // ArgbEvaluator blends each colour channel separately. Plain integer interpolation of the
        // packed values would pass through colours off the path between the stops.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(1300);

        ObjectAnimator shadowColorAnimator =
                ObjectAnimator.ofInt(colorView, "backgroundColor", COLOR_START, COLOR_MIDDLE, COLOR_END);
        shadowColorAnimator.setEvaluator(new ArgbEvaluator());
        shadowColorAnimator.setDuration(1300);

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateBackgroundColor(PhoneAccessPresenter.this, root, animation);
            }
        });

        // The end action hangs on scanAnimator alone. The finishing check keeps state from being
        // pushed into an activity that is closing.
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!getActivity(PhoneAccessPresenter.this).isFinishing()) {
                    getActivity(PhoneAccessPresenter.this).setDataReady(true);
                    getActivity(PhoneAccessPresenter.this).stopClearing();

                }
            }
        });

        // playTogether starts all three animators at once; with equal 1300 ms durations they end
        // together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scanAnimator, colorAnimator, shadowColorAnimator);
        animatorSet.start();
    }

    /**
     * Static accessor used by the anonymous listeners to reach the activity.
     */
    public static PhoneAccessActivity getActivity(PhoneAccessPresenter phoneAccessPresenter) {
        return phoneAccessPresenter.activity;

    }

    /**
     * Writes the same animated value to both views. A null tvCount skips both updates, while
     * tvSubCount must be non-null whenever tvCount is.
     */
    public static void updateCountText(TextView tvCount, final TextView tvSubCount, ValueAnimator animation) {
        if (tvCount != null) {
            int value = (int) animation.getAnimatedValue();
            tvCount.setText("" + value);
            tvSubCount.setText("" + value);
        }
    }

    /**
     * The value is a packed ARGB colour from the sweep; root is repainted with it, and the
     * activity receives the same value on each frame.
     */
    public void updateBackgroundColor(PhoneAccessPresenter phoneAccessPresenter, View root, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        root.setBackgroundColor(value);
        activity.onAnimStep(value);
    }

    /**
     * Shows a focusable popup below anchor, inflated with the application context and no parent so
     * that it sizes to its content. A tap anywhere on the menu view dismisses it and pauses the
     * activity's animation.
     */
    public void showMoreMenu(View anchor) {

        Context ctx = CleanApplication.appContext;
        View menuView = LayoutInflater.from(ctx).inflate(R.layout.layout_clean_more_infoacc, null);
        menuView.findViewById(R.id.text_memory);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreMenuItemClick(PhoneAccessPresenter.this, popupWindow, v);
            }
        });

        popupWindow.setTouchable(true);
        // TouchInterceptor hands every touch to consumeTouch.
        popupWindow.setTouchInterceptor(new TouchInterceptor());
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    public void onMoreMenuItemClick(PhoneAccessPresenter phoneAccessPresenter, PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        activity.setAnimPaused(true);
    }

    /**
     * Always returns false, so every touch goes on to the popup's own handling.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Shows a centred, cancelable dialog with a transparent window background and wires its exit
     * and goto buttons. The context must be an Activity because it is cast to one. If that
     * activity is already finishing, the dialog is returned without being shown or wired.
     */
    public AlertDialog showPermissionDialog(final Context context, final PermissionListener listener) {
        settingsOpened = false;
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Activity host = (Activity) context;
        if (host.isFinishing()) {
            return dialog;
        }
        dialog.setCancelable(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        // The layout is set only after show(), because showing an AlertDialog installs its own
        // content, which would replace a layout set earlier.
        window.setContentView(R.layout.alite_permission_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View ivCancel = window.findViewById(R.id.iv_exit);
        TextView tvGoto = (TextView) window.findViewById(R.id.tv_goto);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPermissionCancel(dialog, listener, v);
            }
        });

        tvGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPermissionGoto(PhoneAccessPresenter.this, listener, v);
            }
        });
        // Any dismissal, including back press or the exit button, finishes the activity unless
        // goto was tapped first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onPermissionDialogDismiss(PhoneAccessPresenter.this, dialog);
            }
        });
        return dialog;
    }

    /**
     * cancel() also leads to the dismiss listener, which finishes the activity because
     * settingsOpened is still false.
     */
    public static void onPermissionCancel(AlertDialog dialog, PermissionListener listener, View v) {
        dialog.cancel();
        listener.onDialogCancelled();
    }

    /**
     * Raises settingsOpened before calling the listener and leaves the dialog open, so a later
     * dismissal does not finish the activity.
     */
    public static void onPermissionGoto(PhoneAccessPresenter phoneAccessPresenter, PermissionListener listener, View v) {
        phoneAccessPresenter.settingsOpened = true;
        listener.onGotoSettings();
    }

    public void onPermissionDialogDismiss(PhoneAccessPresenter phoneAccessPresenter, DialogInterface dialog) {
        if(!phoneAccessPresenter.settingsOpened){
            activity.finish();
        }
    }


    /**
     * Lets the caller react to the two dialog buttons; goto does not close the dialog by itself.
     */
    public interface PermissionListener {
        void onGotoSettings();

        void onDialogCancelled();
    }

    public final class TouchInterceptor implements View.OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return consumeTouch(v, event);
        }
    }
}
