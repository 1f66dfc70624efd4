// Stand-in for the event bus's subscriber annotation (obfuscated name): marks a method with one
// parameter that f.a.a.c_2 calls with each posted event its parameter accepts.
package f.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface l {
}
