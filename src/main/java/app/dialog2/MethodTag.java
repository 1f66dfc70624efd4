/*
 * Method annotation holding string labels; with SOURCE retention, compiled classes keep no trace
 * of it.
 */
package app.dialog2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface MethodTag {
    String[] value() default "";
}
