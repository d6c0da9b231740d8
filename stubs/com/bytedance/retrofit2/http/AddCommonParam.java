// Stand-in for the outside HTTP client library (retrofit2 fork): adds the common query parameters
// (Retrofit.commonParams) - always on a method, when the boolean argument is true on a parameter.
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface AddCommonParam {
}
