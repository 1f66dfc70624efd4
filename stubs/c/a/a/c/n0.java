// Stand-in for the reactive library's observer (obfuscated name): a(d_2) on subscribe, b(T) each
// value, a(Throwable) on error, b() on completion.
package c.a.a.c;

import c.a.a.d.d_2;

public interface n0<T> {

    void a(d_2 d);

    void b(T value);

    void a(Throwable e);

    void b();
}
