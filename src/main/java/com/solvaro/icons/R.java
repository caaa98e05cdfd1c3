package com.solvaro.icons;

public final class R {

	public static final class drawable {
		public static final int pushiconcard_preprod = 2131165346;
		public static final int pushiconcard_prod = 2131165347;
		public static final int pushiconcard_stage = 2131165348;
	}
}
