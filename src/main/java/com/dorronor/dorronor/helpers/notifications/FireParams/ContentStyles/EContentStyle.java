/*
 * The tag that each content style sets in its constructor; UNKNOWN is the base default.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

public enum EContentStyle
{
	UNKNOWN,
	COMMON,
	BIG_TEXT,
	COLORED_BIG_TEXT,
	WHOLE_PICTURE,
	DOUBLE_WHOLE_PICTURE
}
