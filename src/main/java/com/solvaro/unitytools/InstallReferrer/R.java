package com.solvaro.unitytools.InstallReferrer;

public final class R  {
	public static final class integer {
		public static final int google_play_services_version = 2131296263;
	}

	public static final class string {
		public static final int app_name = 2131558433;
		public static final int common_google_play_services_unknown_issue = 2131558464;
	}
}
