// Stand-in for the reactive library's Android schedulers (obfuscated name): b() is the main-thread
// scheduler, an RxJava 2 scheduler that posts each task to the main Looper.
package c.a.a.a.e;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class b_2 {

    private static final Scheduler MAIN = Schedulers.from(
            command -> new Handler(Looper.getMainLooper()).post(command));

    public static Scheduler b() {
        return MAIN;
    }
}
