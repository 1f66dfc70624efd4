// Stand-in for the reactive library's consumer (obfuscated name): accept(T) takes each value.
package c.a.a.g;

public interface g<T> {

    void accept(T value) throws Exception;
}
