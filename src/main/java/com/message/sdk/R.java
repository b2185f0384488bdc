package com.message.sdk;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}
		public static final int app_name = 0x7f10004e;
	}
	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 0x7f120007;
		public static final int AppTheme = 0x7f120008;
	}
}
