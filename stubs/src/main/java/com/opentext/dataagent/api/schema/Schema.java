/* Stand-in for the data agent library: names the event class of an event type constant. */
package com.opentext.dataagent.api.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Schema
{
	Class<?> value();
}
