// Stand-in for the reactive library's disposable (obfuscated name): h() disposes, c() tells
// whether it is disposed.
package c.a.a.d;

public interface d_2 {

    void h();

    boolean c();
}
