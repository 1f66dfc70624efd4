// Stand-in for the reactive library's observable source (obfuscated name): a(i0) emits to the
// emitter when a c.a.a.c.g0 made from it is subscribed.
package c.a.a.c;

public interface j0<T> {

    void a(i0<T> emitter) throws Exception;
}
