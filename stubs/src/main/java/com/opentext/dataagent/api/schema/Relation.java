/* Stand-in for the data agent library: declares a relation between identity fields of an event class. */
package com.opentext.dataagent.api.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Relation
{
	String name();

	String[] identityNames();

	String[] dataMembers() default {};

	RelationType type() default RelationType.ADD;

	enum RelationType
	{
		ADD
	}
}
