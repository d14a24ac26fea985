/* Stand-in for the data agent library: marks a field as the identity of an object of the named type. */
package com.opentext.dataagent.api.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Identifies
{
	String value();
}
