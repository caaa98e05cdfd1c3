/*
 * Holds the texts for one shown notification, built from a message JSON with defaults for any
 * missing key. Later messages of the same type can be merged into it, which may append their alert
 * texts and raise the count. The count then picks between single and multiple templates in the
 * getSmart methods, which also put the count in place of the placeholder. The id is random at
 * creation and is replaced by the merged-in message's id on each merge.
 */
package com.solvaro.firebaseiscoolmessaging.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NotificationInfo {
	/**
	 * Replaced by the current count in every smart text. replaceAll reads it as a regex, and % has
	 * no special meaning there.
	 */
	private static final String NOTIFICATION_COUNT_KEY = "%COUNT%";
	/**
	 * Separates lines inside the big alert text; split reads it as a regex.
	 */
	private static final String LINE_BREAK_KEY = "%BR%";
	
	private static final Random RANDOM_ID = new Random();
	
	private final List<String> alertText;
	private final String titleText;
	private final String multipleAlertText;
	private final String bigTitleText;
	private final String multipleTitleText;
	private final String multipleBigTitleText;
	private final List<String> bigAlertText;
	private final String bigSummaryText;
	private final String typeText;
	private final boolean isAndroidFormat;
	private final boolean shouldStack;
	private final String origin;
	
	/**
	 * Starts at 1 and grows by the other info's count on each stacking merge.
	 */
	private final AtomicInteger notificationCount;
	
	/**
	 * Not final, because a merge replaces it with the other info's id.
	 */
	private int id;
	
	public List<String> getAlertText()
	{
		return alertText;
	}
	
	public boolean getShouldStack()
	{
		return shouldStack;
	}
	
	public String getTitleText() {
		return titleText;
	}
	
	public String getMultipleAlertText() {
		return multipleAlertText;
	}
	
	public String getBigTitleText() {
		return bigTitleText;
	}
	
	public String getMultipleTitleText() {
		return multipleTitleText;
	}
	
	public String getMultipleBigTitleText() {
		return multipleBigTitleText;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getBigSummaryText() {
		return bigSummaryText;
	}
	
	public List<String> getBigAlertText() {
		return bigAlertText;
	}
	
	public String getTypeText() {
		return typeText;
	}
	
	public boolean getIsAndroidFormat() {
		return isAndroidFormat;
	}
	
	public int getNotificationCount()
	{
		return notificationCount.get();
	}

	public String getOrigin() { return origin; }

	private NotificationInfo(String pAlertText, String pTitleText, 
			String pMultipleAlertText, String pBigTitleText, String pMultipleTitleText, String pMultipleBigTitleText, 
			String pBigAlertText, String pBigSummaryText, 
			String pTypeText, boolean pIsAndroid, boolean pShouldStack, String origin)
	{

		// These are mutable lists so MergeWith can append to them.
		alertText = new ArrayList<>();
		alertText.add(pAlertText);

		titleText = pTitleText;

		multipleAlertText = pMultipleAlertText;
		
		bigTitleText = pBigTitleText;
		multipleTitleText = pMultipleTitleText;
		multipleBigTitleText = pMultipleBigTitleText;
		bigAlertText = new ArrayList<>();
		// For example, "a%BR%b" gives ["a", "b"]. An empty text gives [""], because split returns
		// the whole input when nothing matches.
		bigAlertText.addAll(Arrays.asList(pBigAlertText.split(LINE_BREAK_KEY)));
		bigSummaryText = pBigSummaryText;
		
		typeText = pTypeText;
		
		isAndroidFormat = pIsAndroid;
		
		shouldStack = pShouldStack;

		this.origin = origin;
		
		// The id can be any int, negatives included, and nothing checks it against ids already in
		// use.
		id = RANDOM_ID.nextInt();
		
		notificationCount = new AtomicInteger(1);
		
	}
	
	public static NotificationInfo fromJSONObject(final JSONObject pJSONObject, String origin)
	{
		String alertMessage = pJSONObject.optString("alert", "Something or someone sent you a notification");
		String titleText = pJSONObject.optString("title", "You've got a notification");
		
		JSONObject androidSpecificJSONObject = pJSONObject.optJSONObject("androidSpecific");
		
		NotificationInfo toReturn;
		
		if(androidSpecificJSONObject == null)
		{
			// Without androidSpecific, every Android text and the type are empty and stacking is
			// off. Two such infos still share the empty type, so they merge without stacking.
			toReturn = new NotificationInfo(alertMessage, titleText, "", "", "", "", "", "", "", false, false, origin);
		}
		else
		{
			// The default template carries the count placeholder, so a count of 3 reads "3
			// notifications remaining".
			String multipleAlertText = androidSpecificJSONObject.optString("multipleAlert", "%COUNT% notifications remaining");
			String bigTitleText = androidSpecificJSONObject.optString("bigTitle", "You've got a notification to read");
			String multipleTitleText = androidSpecificJSONObject.optString("multipleTitle", "You've got multiple notifications");
			String multipleBigTitleText = androidSpecificJSONObject.optString("multipleBigTitle", "You've got multiple notifications to read");
			String bigAlertText = androidSpecificJSONObject.optString("bigAlert", "Something or someone sent you a notification," + LINE_BREAK_KEY + " click here to read it");
			String bigSummaryText = androidSpecificJSONObject.optString("bigSummary", "The game name");
			String typeText = androidSpecificJSONObject.optString("type", "noType");
			boolean shouldStack = androidSpecificJSONObject.optBoolean("shouldStack", false);
			
			toReturn = new NotificationInfo(alertMessage, titleText, 
					multipleAlertText, bigTitleText, multipleTitleText, multipleBigTitleText, bigAlertText, bigSummaryText, typeText, true, shouldStack, origin);
			
		}
		
		return toReturn;
		
	}
	
	/**
	 * Merges only infos whose types are equal and throws otherwise. Stacking depends on this
	 * info's flag alone. When it is on, the other info's texts go after this one's and the counts
	 * add, so 1 + 1 gives 2. The id is taken from the other info in both cases, and this same
	 * object is returned.
	 */
	public NotificationInfo MergeWith(NotificationInfo pNotificationInfo) {		
		if(pNotificationInfo.typeText.equals(typeText))
		{
			if(shouldStack)
			{
				bigAlertText.addAll(pNotificationInfo.getBigAlertText());
				alertText.addAll(pNotificationInfo.getAlertText());
				notificationCount.addAndGet(pNotificationInfo.getNotificationCount());
			}
			
			id = pNotificationInfo.id;
			
			return this;
		}
		else
		{
			throw new NotificationInfoMergeException(this, pNotificationInfo);
		}
	}
	
	public String getSmartTitle()
	{
		// For example, a count of 3 with multipleTitle "%COUNT% new" gives "3 new".
		return (getNotificationCount() == 1 ? titleText : multipleTitleText).replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
	}
	
	public String getSmartBigTitle()
	{
		return (getNotificationCount() == 1 ? bigTitleText : multipleBigTitleText).replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
	}
	
	public String getSmartAlert()
	{
		// With one message, the first stored alert is used. With more, the multiple-alert template
		// is used instead.
		return (getNotificationCount() == 1 ? alertText.get(0) : multipleAlertText).replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount()));
	}

	public List<String> getSmartBigAlert()
	{
		// copy so the stored texts keep their placeholders
		List<String> toReturn = new ArrayList<>((getNotificationCount() == 1 ? bigAlertText : alertText).subList(0, Math.min((getNotificationCount() == 1 ? bigAlertText : alertText).size(), 5)));
		// At a count of 1, the lines come from the split big alert; otherwise there is one line
		// per stacked alert. At most five lines are kept, and with more, the fifth becomes "...".
		// For example, seven stacked alerts give the first four and then "...".
		if((getNotificationCount() == 1 ? bigAlertText : alertText).size() > 5)
		{
			toReturn.set(4, "...");
		}
		for(int i = 0 ; i < toReturn.size(); i++)
		{
			toReturn.set(i, toReturn.get(i).replaceAll(NOTIFICATION_COUNT_KEY, Integer.toString(getNotificationCount())));
		}
		return toReturn;
	}

}
