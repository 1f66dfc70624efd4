// Stand-in for the reactive library's emitter (obfuscated name): b(T) emits a value, b() completes.
package c.a.a.c;

public interface i0<T> {

    void b(T value);

    void b();
}
