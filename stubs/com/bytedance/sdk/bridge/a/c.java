// Stand-in for the outside JS bridge library: marks a bridge method (a = name the page calls,
// b = privilege, c = "SYNC" when the returned result answers at once, else "ASYNC").
package com.bytedance.sdk.bridge.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface c {
    String a();

    String b() default "protected";

    String c() default "ASYNC";
}
