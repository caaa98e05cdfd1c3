/*
 * Carries both infos from a failed MergeWith. The source is the info being merged into and the
 * target is the one passed in. It is unchecked, so callers need not declare it.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

public class NotificationInfoMergeException extends RuntimeException {
	public final NotificationInfo sourceNotificationInfo;
	public final NotificationInfo targetNotificationInfo;

	public NotificationInfoMergeException(NotificationInfo source, NotificationInfo target)
	{
		sourceNotificationInfo = source;
		targetNotificationInfo = target;
	}

	public NotificationInfo getSourceNotificationInfo()
	{
		return sourceNotificationInfo;
	}

	public NotificationInfo getTargetNotificationInfo()
	{
		return targetNotificationInfo;
	}
}
