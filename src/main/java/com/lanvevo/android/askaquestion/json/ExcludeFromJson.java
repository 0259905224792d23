/*
 * Marks a field for JSON's serializers to skip; runtime retention lets them see it by reflection
 * on each field.
 */
package com.lanvevo.android.askaquestion.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeFromJson {
	
}
