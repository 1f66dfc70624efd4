// Stand-in for the reactive library's observable (obfuscated name), handed on to RxJava 2's
// Observable: a(j0) creates, b(scheduler) subscribes on, a(scheduler) observes on, a(n0)
// subscribes an observer, i(g) subscribes a consumer.
package c.a.a.c;

import c.a.a.d.d_2;
import c.a.a.g.g;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class g0<T> {

    private final Observable<T> observable;

    private g0(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> g0<T> a(j0<T> source) {
        return new g0<>(Observable.create(emitter -> source.a(new i0<T>() {
            @Override
            public void b(T value) {
                emitter.onNext(value);
            }

            @Override
            public void b() {
                emitter.onComplete();
            }
        })));
    }

    public g0<T> b(Scheduler scheduler) {
        return new g0<>(observable.subscribeOn(scheduler));
    }

    public g0<T> a(Scheduler scheduler) {
        return new g0<>(observable.observeOn(scheduler));
    }

    public void a(n0<? super T> observer) {
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.a(wrap(d));
            }

            @Override
            public void onNext(T value) {
                observer.b(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.a(e);
            }

            @Override
            public void onComplete() {
                observer.b();
            }
        });
    }

    public d_2 i(g<? super T> consumer) {
        return wrap(observable.subscribe(consumer::accept));
    }

    private static d_2 wrap(Disposable disposable) {
        return new d_2() {
            @Override
            public void h() {
                disposable.dispose();
            }

            @Override
            public boolean c() {
                return disposable.isDisposed();
            }
        };
    }
}
