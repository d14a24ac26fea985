/*
 * Object kinds whose names the event classes' @Identifies annotations reference.
 */
package com.eldanex.analytics.events;

import com.opentext.dataagent.api.schema.ObjectType;

public enum MMObjectTypes implements ObjectType {
	USER,
	USERGROUP,
	ASSET,
	FOLDER,
	REVIEW,
}
