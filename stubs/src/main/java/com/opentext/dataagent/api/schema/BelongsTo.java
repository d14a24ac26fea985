/* Stand-in for the data agent library: marks a field as data of an object of the named type. */
package com.opentext.dataagent.api.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BelongsTo
{
	String value();

	String identityName() default "";
}
