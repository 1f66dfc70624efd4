// Stand-in for the reactive library's schedulers (obfuscated name): b() is the background (I/O)
// scheduler, handed on to RxJava 2.
package c.a.a.n;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class b_2 {

    public static Scheduler b() {
        return Schedulers.io();
    }
}
